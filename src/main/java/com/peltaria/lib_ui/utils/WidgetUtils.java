package com.peltaria.lib_ui.utils;

import android.content.Context;

import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog;

/**
 * Factories for the library's common widgets.
 */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    /**
     * A small modal loading dialog with the spinner and, when not empty, the message below it.
     */
    public static MiniLoadingDialog getMiniLoadingDialog(Context context, String message) {
        return new MiniLoadingDialog(context, message);
    }
}
