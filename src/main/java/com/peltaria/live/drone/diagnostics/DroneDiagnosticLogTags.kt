/*
 * Log tags that group drone diagnostic lines by area: SDK, controller, aircraft, media, page,
 * preview, upload, prerequisites and log upload.
 */
package com.peltaria.live.drone.diagnostics

internal object DroneDiagnosticLogTags {
    const val SDK = "DRONE_SDK"
    const val CONTROLLER = "DRONE_CONTROLLER"
    const val AIRCRAFT = "DRONE_AIRCRAFT"
    const val MEDIA = "DRONE_MEDIA"
    const val PAGE = "DRONE_PAGE"
    const val PREVIEW = "DRONE_PREVIEW"
    const val UPLOAD = "DRONE_UPLOAD"
    const val PREREQUISITE = "DRONE_PREREQUISITE"
    const val LOG_UPLOAD = "DRONE_LOG_UPLOAD"
}
