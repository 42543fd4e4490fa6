/*
 * Scene, page session and optional album attached to every diagnostic record.
 */
package com.peltaria.live.drone.diagnostics

data class DroneDiagnosticContext(
    val scene: DroneDiagnosticScene,
    val pageSessionId: String,
    val albumId: String?
)
