package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Image file object for interaction with endpoints
 */
@Serializable
data class ImageData (
    @SerialName("enc_image_id") val encImgId: String?,
    @SerialName("enc_id") val encId: String? = null,
    val name: String?,
    @SerialName("insert_time")val insertTime: Long?,
    val size: Long = 0L
)
