/*
 * Scene a diagnostic belongs to; value is sent as the scene field.
 */
package com.peltaria.live.drone.diagnostics

enum class DroneDiagnosticScene(val value: String) {
    LIVE_UPLOAD("live_upload"),
    SNAPSHOT_LIVE("snapshot_live")
}
