package com.peltaria.lib_common.event

/**
 * 网络信息
 */

data class CameraErrorNetWorkInfoEvent(
    var network_type: String? = null,
    var ip_address: String? = null
)
