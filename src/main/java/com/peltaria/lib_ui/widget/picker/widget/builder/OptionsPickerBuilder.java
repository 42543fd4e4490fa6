/*
 * Fills one PickerOptions object through chained setters, starting with the context and the
 * confirm listener; build() hands that same object to the new view.
 */
package com.peltaria.lib_ui.widget.picker.widget.builder;

import android.content.Context;

import com.peltaria.lib_ui.widget.picker.widget.OptionsPickerView;
import com.peltaria.lib_ui.widget.picker.widget.configure.PickerOptions;
import com.peltaria.lib_ui.widget.picker.widget.listener.OnOptionsSelectListener;

/**
 * Builds an {@link OptionsPickerView}.
 */
public class OptionsPickerBuilder {

    /**
     * Shared with each view built from it: text size, colours and title are read when the view is
     * made, while isRestoreItem and the listener are read on each use, so later setter calls still
     * reach those two.
     */
    private final PickerOptions mPickerOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        mPickerOptions.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        mPickerOptions.dividerColor = dividerColor;
        return this;
    }

    /** true: when a level changes, the levels below go back to their first item. */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        mPickerOptions.isRestoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mPickerOptions.textColorCenter = textColorCenter;
        return this;
    }

    /** Text size of the wheels, in sp. */
    public OptionsPickerBuilder setContentTextSize(int textSize) {
        mPickerOptions.textSizeContent = textSize;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
