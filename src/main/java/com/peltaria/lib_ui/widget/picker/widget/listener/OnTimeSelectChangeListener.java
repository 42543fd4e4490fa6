package com.peltaria.lib_ui.widget.picker.widget.listener;

import java.util.Date;

/**
 * Called with the time on the wheels each time one of them comes to rest on a new item.
 */
public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
