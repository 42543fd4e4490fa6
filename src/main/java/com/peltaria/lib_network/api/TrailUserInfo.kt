/*
 * Serializable customer identifiers; each field defaults to zero or empty, so callers may omit
 * any.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class TrailUserInfo(
    val customerId: Long = 0,
    val phoneNumber: String = "",
    val oaid: String = "",
    val imei: String = "", //imei是移动设备的唯一标识
)
