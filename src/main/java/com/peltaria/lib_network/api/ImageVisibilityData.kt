/*
 * Serializable pair of correct_status and client_show values, where missing keys fall back to -1
 * and true.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageVisibilityData(
    @SerialName("correct_status") val correctStatus: Int = -1,
    @SerialName("client_show") val clientShow: Boolean = true
)
