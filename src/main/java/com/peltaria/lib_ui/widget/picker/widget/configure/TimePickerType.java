package com.peltaria.lib_ui.widget.picker.widget.configure;

/**
 * Which wheels a time picker shows, in the order year, month, day, hour, minute, second.
 */
public enum TimePickerType {
    /** Year, month, day, hour and minute. */
    ALL_5(new boolean[]{true, true, true, true, true, false});

    private final boolean[] mType;

    TimePickerType(boolean[] type) {
        mType = type;
    }

    public boolean[] getType() {
        return mType.clone();
    }
}
