/*
 * Aircraft link states as chosen by classifyDroneAircraftStatus from SDK state.
 */
package com.peltaria.live.drone.diagnostics

internal enum class DroneAircraftDiagnosticStatus {
    SDK_PENDING,
    SDK_FAILED,
    NO_CONTROLLER,
    PENDING_PRODUCT_TYPE,
    CONNECTED,
    UNRECOGNIZED
}
