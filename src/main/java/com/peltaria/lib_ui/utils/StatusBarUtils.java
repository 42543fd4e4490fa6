package com.peltaria.lib_ui.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system bars.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Height of the navigation bar in px, as the system declares it; 0 where the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
