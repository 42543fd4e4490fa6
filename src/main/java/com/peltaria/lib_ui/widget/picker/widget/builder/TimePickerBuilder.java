/*
 * Collects time-picker settings into one PickerOptions object through chained setters, each of
 * which writes one field and returns the builder. The selection listener is required by the
 * constructor. Every other setting keeps its PickerOptions default unless a setter replaces it.
 * build() passes the collected options to a new TimePickerView, so all setters belong before that
 * call.
 */
package com.peltaria.lib_ui.widget.picker.widget.builder;

import android.content.Context;

import com.peltaria.lib_ui.widget.picker.widget.TimePickerView;
import com.peltaria.lib_ui.widget.picker.widget.configure.PickerOptions;
import com.peltaria.lib_ui.widget.picker.widget.configure.TimePickerType;
import com.peltaria.lib_ui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.peltaria.lib_ui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Builds a {@link TimePickerView}.
 */
public class TimePickerBuilder {

    /**
     * This is the single options object that every setter writes into and that build() hands on.
     */
    private final PickerOptions mPickerOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        // The context goes to PickerOptions, and the required listener is stored as
        // timeSelectListener.
        mPickerOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mPickerOptions.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setType(TimePickerType type) {
        mPickerOptions.type = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        mPickerOptions.titleText = titleText;
        return this;
    }

    /** true: shown in the middle of the screen; false: at the bottom. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        mPickerOptions.isDialog = isDialog;
        return this;
    }

    /** Whether a touch outside the shown picker closes it. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mPickerOptions.cancelable = cancelable;
        return this;
    }

    /** The time the wheels start on; now when not set. */
    public TimePickerBuilder setDate(Calendar date) {
        mPickerOptions.date = date;
        return this;
    }

    /**
     * Each call passes this builder's same options object to a new view, so several builds share
     * one options instance.
     */
    public TimePickerView build() {
        return new TimePickerView(mPickerOptions);
    }
}
