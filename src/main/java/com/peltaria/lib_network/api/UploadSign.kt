/*
 * Holds a decoded upload-signing payload whose optional list pairs each client file name with a
 * key and a presigned URL.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing upload_file_meta field decodes to the null default instead of failing.
 */
@Serializable
data class UploadSign(
    @SerialName("upload_file_meta")
    val uploadFileMetas: List<UploadFileMetaInfo>? = null
) {
    @Serializable
    data class UploadFileMetaInfo(
        @SerialName("client_file_name")
        val clientFileName: String,
        @SerialName("key_name")
        val keyName: String,
        @SerialName("pre_signature_url")
        val preSignatureUrl: String
    )
}
