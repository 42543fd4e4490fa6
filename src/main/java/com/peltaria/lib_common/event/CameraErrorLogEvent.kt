package com.peltaria.lib_common.event

/**
 * log strings
 */
data class CameraErrorLogEvent(
    var log_description: String? = null,
    var timestamp: String? = null,
    var user_id: String? = null,
    var camera_permission_description: String? = null

)
