/*
 * Deserializes a response whose JSON key upload_result becomes a nullable list of UploadResult.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BindAlbumResult(
    @SerialName("upload_result")
    val uploadResultList:List<UploadResult>?
)
