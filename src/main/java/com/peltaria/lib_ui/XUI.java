package com.peltaria.lib_ui;

import android.app.Application;
import android.content.Context;

/**
 * Entry point of the UI library: the application calls {@link #init(Application)} once at start,
 * and the widgets that need a context outside a view (dialogs built before an activity exists,
 * resource lookups) take it from here.
 */
public final class XUI {

    private static Application sContext;

    private XUI() {
    }

    public static void init(Application context) {
        sContext = context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(application) has not been called");
        }
        return sContext;
    }
}
