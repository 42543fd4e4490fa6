/*
 * Analytics event names for DJI SDK authentication, controller and aircraft connection, media list
 * results and blocked prerequisites.
 */
package com.peltaria.live.drone.diagnostics

internal object DroneDiagnosticEventNames {
    const val SDK_AUTH_RESULT = "SAASCN_APP_LIVEPHOTO_DJI_SDK_AUTH_RESULT"
    const val CONTROLLER_CONNECTION = "SAASCN_APP_LIVEPHOTO_DJI_CONTROLLER_CONNECTION"
    const val AIRCRAFT_CONNECTION = "SAASCN_APP_LIVEPHOTO_DJI_AIRCRAFT_CONNECTION"
    const val MEDIA_LIST_RESULT = "SAASCN_APP_LIVEPHOTO_DJI_MEDIA_LIST_RESULT"
    const val PREREQUISITE_BLOCKED = "SAASCN_APP_LIVEPHOTO_DJI_PREREQUISITE_BLOCKED"
}
