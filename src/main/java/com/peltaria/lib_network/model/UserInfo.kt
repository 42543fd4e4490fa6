/*
 * Serializable user record whose three fields fall back to defaults when missing from decoded
 * input.
 */
package com.peltaria.lib_network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val account: String = "",
    val userName: String = "示例用户",
    val customerId: Long = 0L
)
