/*
 * Holds a decoded upload result named by key_name, with optional status and image data.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status and image data may decode as null, while keyName must be a non-null string.
 */
@Serializable
data class UploadResult(
    @SerialName("key_name")
    val keyName: String,
    @SerialName("status")
    val status: Status?,
    @SerialName("image_data")
    val imageData: ImageData?
)
