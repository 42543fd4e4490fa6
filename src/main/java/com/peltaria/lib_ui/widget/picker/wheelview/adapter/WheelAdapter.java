package com.peltaria.lib_ui.widget.picker.wheelview.adapter;

/**
 * The items of a {@link com.peltaria.lib_ui.widget.picker.wheelview.WheelView}.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
