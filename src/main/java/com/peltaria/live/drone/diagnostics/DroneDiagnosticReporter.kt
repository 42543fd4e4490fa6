package com.peltaria.live.drone.diagnostics

internal fun trackDroneDiagnosticEvent(
    eventName: String,
    scene: DroneDiagnosticScene,
    albumId: String?,
    fields: Map<String, Any?> = emptyMap(),
    isRealTime: Boolean = true
) {
    // Caller fields are added after the base keys, so a caller "scene" or "album_id" replaces
    // them.
    DroneDiagnosticReporter.trackEvent(
        eventName,
        mapOf(
            "scene" to scene.value,
            // Always reported empty; no session id is sent.
            "page_session_id_hash" to "",
            "album_id" to (albumId ?: "")
        ) + fields,
        isRealTime
    )
}
