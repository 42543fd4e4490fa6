/*
 * Serializable payload that pairs an album's enc_album_id with a list of ImageDuplicateData
 * entries, mapped from snake_case JSON keys by kotlinx.serialization.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageDuplicateList(
    @SerialName("enc_album_id") val encAlbumId: String,
    @SerialName("batch_repeat_info") val batchRepeatInfo: List<ImageDuplicateData>
)
