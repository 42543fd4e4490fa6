/*
 * Reduces DJI SDK state plus link flags to one diagnostic status for the controller and one for
 * the aircraft. Registration outcome is checked before any connection flag, so both results stay
 * pending or failed until the SDK is registered.
 */
package com.peltaria.live.drone.diagnostics

import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState

internal fun classifyDroneControllerStatus(
    state: DjiSdkState,
    controllerConnected: Boolean
): DroneControllerDiagnosticStatus {
    // A failed registration outranks pending, and both outrank the flag, so a linked controller
    // still reports SDK_PENDING while registration is not REGISTERED.
    return when {
        state.registrationStatus == DjiRegistrationStatus.FAILED ->
            DroneControllerDiagnosticStatus.SDK_FAILED
        state.registrationStatus != DjiRegistrationStatus.REGISTERED ->
            DroneControllerDiagnosticStatus.SDK_PENDING
        controllerConnected -> DroneControllerDiagnosticStatus.CONNECTED
        else -> DroneControllerDiagnosticStatus.DISCONNECTED
    }
}

internal fun classifyDroneAircraftStatus(
    state: DjiSdkState,
    controllerConnected: Boolean,
    productConnected: Boolean
): DroneAircraftDiagnosticStatus {
    return when {
        state.registrationStatus == DjiRegistrationStatus.FAILED ->
            DroneAircraftDiagnosticStatus.SDK_FAILED
        state.registrationStatus != DjiRegistrationStatus.REGISTERED ->
            DroneAircraftDiagnosticStatus.SDK_PENDING
        // productConnected wins over isProductUnrecognized, and UNRECOGNIZED is reported even with
        // no controller. For example, registered, controller linked, no product and not
        // unrecognized gives PENDING_PRODUCT_TYPE.
        productConnected -> DroneAircraftDiagnosticStatus.CONNECTED
        state.isProductUnrecognized -> DroneAircraftDiagnosticStatus.UNRECOGNIZED
        controllerConnected -> DroneAircraftDiagnosticStatus.PENDING_PRODUCT_TYPE
        else -> DroneAircraftDiagnosticStatus.NO_CONTROLLER
    }
}
