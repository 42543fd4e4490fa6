package com.peltaria.lib_ui.widget.picker.widget.listener;

import android.view.View;

import java.util.Date;

/**
 * Called with the chosen time when the time picker's confirm button is pressed.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
