/*
 * Holds one optional sample image id, mapped to the JSON key sample_img_id and null when absent.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SampleImgData(
    @SerialName("sample_img_id")
    val sampleImgId:String? = null
)
