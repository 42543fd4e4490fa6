/*
 * Holds the inputs for uploading one media file: target album, original and compressed paths,
 * check flags, size and dimensions. Only fileName and originalFilePath lack defaults, and
 * subLiveType is the one field that can be reassigned.
 */
package com.peltaria.lib_common.data.repo

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.AlbumType
import java.util.UUID

/**
 * id is a new random UUID for each instance, while uuid is an MD5 of captureTime, fileName and
 * encAlbumId, so equal inputs give equal uuid; a null encAlbumId is interpolated as the text null.
 */
data class UploadParams(
    val id: String = UUID.randomUUID().toString(),
    val encAlbumId: String? = null,
    val categoryId: String? = null,
    val encImgId: String? = null,
    val fileName: String,
    val mediaType: Int = 1,
    val resolutionType: Int? = null,
    val addMethod: String? = null,
    val captureTime: Long = TimeUtils.getNowMills(),
    val originalFilePath: String,
    val compressedFilePath: String? = null,// 压缩后的文件路径
    val compressSize: Int = -1,
    val isRepeated: Boolean = false,
    val checkDuplicate: Boolean = true,
    val checkEXIF: Boolean = true,
    val enableBackupUpload: Boolean = true,
    val width: Int = 0,
    val height: Int = 0,
    val size: Long = 0,
    val albumType: AlbumType = AlbumType.LIVE_ALBUM,
    var subLiveType: AlbumLiveType? = null,
    val collection_uid: Int = 0,
    val albumName: String = "",
    val topIc: String? = ""
) {

    // 唯一标识
    val uuid: String get() = EncryptUtils.encryptMD5ToString("${captureTime}_${fileName}_$encAlbumId")

}
