/*
 * Gate that allows at most one low-battery alert over its lifetime: reserve a slot, then either
 * mark it shown (permanent) or release it so a later reserve can try again.
 */
package com.peltaria.live.ui

internal class DroneLowBatteryAlertGate {

    private var reserved = false
    private var consumed = false

    @Synchronized
    fun tryReserve(batteryPercentage: Int?): Boolean {
        // A null or out-of-range value fails here, e.g. 20 or 0 passes, 21 and -1 do not.
        if (batteryPercentage !in 0..LOW_BATTERY_THRESHOLD) return false
        if (reserved || consumed) return false
        reserved = true
        return true
    }

    @Synchronized
    fun markShown() {
        // With no open reservation this call changes nothing, so consumed is set only after a
        // successful tryReserve.
        if (!reserved) return
        reserved = false
        consumed = true
    }

    @Synchronized
    fun releaseReservation() {
        reserved = false
    }

    private companion object {
        const val LOW_BATTERY_THRESHOLD = 20
    }
}
