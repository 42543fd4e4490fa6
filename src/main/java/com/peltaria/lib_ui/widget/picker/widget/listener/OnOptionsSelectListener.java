package com.peltaria.lib_ui.widget.picker.widget.listener;

import android.view.View;

/**
 * Called when the options picker's confirm button is pressed.
 */
public interface OnOptionsSelectListener {

    /**
     * @param v the confirm button
     * @return true to keep the picker open, false to close it
     */
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
