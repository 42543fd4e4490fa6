/*
 * Serializable model pairing TrailUserInfo entries with a conversion state and a third-party code.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the convertState key may be absent, and then it decodes to an empty string.
 */
@Serializable
data class TrailInfo(
    val customerConvertDtos: List<TrailUserInfo>,
    @SerialName("convertState")
    val conversionType: String = "",
    val thirdPartyCode: String
)
