/*
 * A serializable album category whose snake_case JSON keys map to these properties; a missing
 * category_type decodes as null.
 */
package com.peltaria.lib_network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumCategory(
    val id: Long,
    @SerialName("category_name")
    val categoryName: String,
    @SerialName("category_type")
    val categoryType:Int? = null
)
