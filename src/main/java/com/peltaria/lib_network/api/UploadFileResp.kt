/*
 * Holds the decoded JSON reply to a file upload, read through kotlinx.serialization.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so a missing key makes decoding throw.
 */
@Serializable
data class UploadFileResp(
    @SerialName("key_name")
    val keyName: String,
    @SerialName("enc_image_id")
    val encImageId: String,
    @SerialName("success")
    val success: Boolean,
    @SerialName("client_file_name")
    val clientFileName: String
)
