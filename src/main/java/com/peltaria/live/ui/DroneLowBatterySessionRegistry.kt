/*
 * Keeps one alert gate per session token, so repeated lookups share the same once-only state until
 * the token is released.
 */
package com.peltaria.live.ui

import java.util.concurrent.ConcurrentHashMap

internal object DroneLowBatterySessionRegistry {

    const val DIALOG_TAG = "DRONE_LOW_BATTERY"

    private val sessions = ConcurrentHashMap<String, DroneLowBatteryAlertGate>()

    fun acquire(token: String): DroneLowBatteryAlertGate {
        // getOrPut on a ConcurrentHashMap returns the stored instance even when two threads race,
        // so all callers get one gate.
        return sessions.getOrPut(token) { DroneLowBatteryAlertGate() }
    }

    fun release(token: String) {
        sessions.remove(token)
    }
}
