/*
 * Holds one album category's code and name, read from snake_case JSON keys; a missing key decodes
 * as an empty string.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumCateBean(
    @SerialName("category_code")
    val categoryCode: String = "",
    @SerialName("category_name")
    val categoryName: String = ""
) : java.io.Serializable
