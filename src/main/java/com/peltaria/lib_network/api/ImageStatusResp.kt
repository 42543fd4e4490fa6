/*
 * Deserializes a response carrying a nullable batch_repeat_info list of ImageStatusData entries.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageStatusResp(
    @SerialName("batch_repeat_info")
    val batchRepeatInfo: List<ImageStatusData>?
)
