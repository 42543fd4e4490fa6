/*
 * Holds one process-wide PrinterBridgeSession, created lazily from the application context by
 * double-checked locking on a volatile field.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context

object PrinterBridgeRuntime {
    @Volatile
    private var currentSession: PrinterBridgeSession? = null

    fun get(context: Context): PrinterBridgeSession {
        return currentSession ?: synchronized(this) {
            currentSession ?: PrinterBridgeSession(context.applicationContext).also {
                currentSession = it
            }
        }
    }
}
