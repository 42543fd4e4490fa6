package com.peltaria.lib_ui

import android.app.Application

/**
 * Entry point of the UI library: init keeps the application for the library's widgets.
 */
object XUI {
    private var sContext: Application? = null

    fun init(context: Application) {
        sContext = context
    }
}
