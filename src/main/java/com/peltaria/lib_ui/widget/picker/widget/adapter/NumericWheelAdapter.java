/*
 * Maps index i to minValue + i over an inclusive range, e.g. 1..12 gives 12 items with index 0 as
 * 1; a reversed range is empty, and out-of-range indices give 0.
 */
package com.peltaria.lib_ui.widget.picker.widget.adapter;

import com.peltaria.lib_ui.widget.picker.wheelview.adapter.WheelAdapter;

/**
 * The whole numbers from minValue to maxValue, both included; index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int mMinValue;
    private final int mMaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return mMinValue + index;
        }
        return 0;
    }
}
