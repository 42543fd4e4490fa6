/*
 * Controller link states as chosen by classifyDroneControllerStatus from SDK state.
 */
package com.peltaria.live.drone.diagnostics

internal enum class DroneControllerDiagnosticStatus {
    SDK_PENDING,
    SDK_FAILED,
    CONNECTED,
    DISCONNECTED
}
