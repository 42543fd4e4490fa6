/*
 * Filters a battery percentage. Values from 0 to 100 inclusive pass through unchanged. Null or any
 * value outside that range becomes null; for example, 101 gives null.
 */
package com.peltaria.lib_dji;

public final class DjiBatteryPercentage {
    private static final int MIN_PERCENTAGE = 0;
    private static final int MAX_PERCENTAGE = 100;

    private DjiBatteryPercentage() {
    }

    public static Integer normalize(Integer percentage) {
        return percentage == null
                || percentage < MIN_PERCENTAGE
                || percentage > MAX_PERCENTAGE
                ? null : percentage;
    }
}
