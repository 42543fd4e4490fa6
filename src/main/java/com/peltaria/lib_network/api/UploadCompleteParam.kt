/*
 * Upload-completion payload whose SerialName annotations rename properties to snake_case keys,
 * e.g. contentName encodes as file_name.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadCompleteParam(
    @SerialName("key_name")
    val keyName: String,

    @SerialName("file_name")
    val contentName: String,

    @SerialName("file_size")
    val contentSize: Long
)
