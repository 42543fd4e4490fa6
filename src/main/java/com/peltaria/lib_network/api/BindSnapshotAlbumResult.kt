/*
 * Result of binding a snapshot album, decoded by kotlinx serialization from snake_case keys; the
 * upload result list may be null.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BindSnapshotAlbumResult(
    @SerialName("enc_album_id")
    val encAlbumId: String,
    @SerialName("album_name")
    val albumName: String,
    @SerialName("album_qrcode_url")
    val albumQrcodeRrl: String,
    @SerialName("upload_result")
    val uploadResultList: List<UploadResult>?
)
