/*
 * Serves a list's elements in index order; a null list counts as empty, and any index outside the
 * list yields null.
 */
package com.peltaria.lib_ui.widget.picker.widget.adapter;

import com.peltaria.lib_ui.widget.picker.wheelview.adapter.WheelAdapter;

import java.util.List;

/**
 * The items of a list, in order.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return mItems.get(index);
        }
        return null;
    }
}
