/*
 * Describes the JSON body of a preview request: each Kotlin property maps to a snake_case key, and
 * the preset parameters are nested under cmd_params.
 */
package com.peltaria.airetoucher.api

import com.peltaria.airetoucher.bean.PresetParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All six fields are non-null and have no defaults, so decoding fails when any key is missing.
 */
@Serializable
data class PreviewParams(
    @SerialName("enc_album_id") val encAlbumId: String,
    @SerialName("cmd_params") val presetParams: PresetParams,
    @SerialName("enc_image_id") val encImgId: String,
    @SerialName("preset_code") val presetCode: String,
    @SerialName("topic_code") val topicCode: String,
    @SerialName("provider_code") val providerCode: String
)
