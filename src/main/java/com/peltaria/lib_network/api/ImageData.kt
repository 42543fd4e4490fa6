package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Image file object for interaction with endpoints
 */
@Serializable
data class ImageData (
    @SerialName("enc_image_id") val encImgId: String?,
    @SerialName("enc_id") val encId: String? = null,
    val name: String?,
    @SerialName("insert_time")val insertTime: Long?,
    val size: Long = 0L,
    // 快拍上传（不带相册）由服务端归入的相册与照片编号，记入 snapshot_image_record
    val uidpk: Long = 0L,
    @SerialName("enc_album_id") val encAlbumId: String? = null,
    @SerialName("album_name") val albumName: String? = null,
    @SerialName("album_qrcode_url") val albumQrcodeUrl: String? = null
)
