/*
 * Holds the settings a picker builder fills in before the picker is built, as public mutable
 * fields. Only the context is fixed at construction. The rest start at defaults: five wheels (year
 * to minute, no seconds), an empty title, bottom placement, closing on an outside touch, a
 * light-grey divider, dark centre text and a content text size of 18.
 */
package com.peltaria.lib_ui.widget.picker.widget.configure;

import android.content.Context;
import android.graphics.Color;

import com.peltaria.lib_ui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.peltaria.lib_ui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.peltaria.lib_ui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The settings a picker builder collects for the picker it builds.
 */
public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public TimePickerType type = TimePickerType.ALL_5;
    public Calendar date;
    public String titleText = "";
    public boolean isDialog;
    public boolean cancelable = true;
    /**
     * Nothing in these files reads or sets this flag.
     */
    public boolean isRestoreItem;
    public int dividerColor = Color.parseColor("#FFD5D5D5");
    public int textColorCenter = Color.parseColor("#FF2A2A2A");
    public int textSizeContent = 18;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
