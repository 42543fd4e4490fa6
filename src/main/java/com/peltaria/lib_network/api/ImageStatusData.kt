/*
 * Serializable per-image status record that kotlinx.serialization maps from snake_case JSON keys;
 * image_name must be present, while a missing repeat_counts decodes as 0 and a missing
 * enc_content_id as null.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageStatusData(
    @SerialName("repeat_counts") val repeatCounts: Int = 0,
    @SerialName("image_name") val imageName: String,
    @SerialName("enc_content_id") val encContentId: String? = null,
    @SerialName("correct_status") val correctStatus: Int?,
    @SerialName("visible_status") val visibleStatus: Int?
)
