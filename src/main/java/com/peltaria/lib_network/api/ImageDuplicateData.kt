package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable class for interactions with endpoints
 */
@Serializable
data class ImageDuplicateData (
    @SerialName("repeat_counts") val repeatCounts: Int = 0,
    @SerialName("image_name")val imageName: String,
    @SerialName("enc_content_id") val encContentId: String? = null,
    @SerialName("enc_id")val encId:String? = null
)
