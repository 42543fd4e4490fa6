package com.peltaria.lib_common.event

/**
 * ftp operation failed
 */

data class CameraErrorFTPEvent(
    var error_description: String? = null
)
