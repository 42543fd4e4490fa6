/*
 * Holds one album's upload settings in serializable form: upload mode, upload size, camera
 * connection mode, and optional category and shoot-mode choices with their lists. Computed members
 * turn these into compression decisions, a maximum width, the mode string sent to the server and
 * mode flags.
 */
package com.peltaria.live.bean

import com.peltaria.lib_network.api.ShootMode
import com.peltaria.lib_network.model.AlbumCategory
import kotlinx.serialization.Serializable

/**
 * Because of the defaults, data carrying only encAlbumId decodes to automatic upload at original
 * size over PTP.
 */
@Serializable
data class AlbumConfig(
    val encAlbumId: String,
    /**
     * 上传模式
     */
    val uploadMode: UploadMode = UploadMode.AUTOMATIC_MODE,

    /**
     * 上传尺寸
     */
    val uploadSize: UploadSize = UploadSize.ORIGINAL,

    /**
     * 连接模式
     */
    val connectMode: ConnectMode = ConnectMode.PTP,

    /**
     * 本地相册的分组
     */
    val albumCategory: AlbumCategory? = null,
    /**
     * 相册分组列表
     */
    val albumCategoryList:List<AlbumCategory>? = null,

    /**
     *  本地相机 shootMode，也就是相机模式
     */
    val shootMode: ShootMode? = null,
    /**
     * 本地相机相册模式列表
     */
    val shootModeList:List<ShootMode>? = null,

    val topIc: String? = null,
    val topName: String? = null
) {
    /**
     * True for every size except ORIGINAL.
     */
    val isCompress: Boolean
        get() {
            return !listOf(
                UploadSize.ORIGINAL,
            ).contains(uploadSize)
        }

    /**
     * HIGH gives 3000 and SUPER gives 4000. Any other size, ORIGINAL included, falls to 2000.
     */
    fun getCompressMaxWidth(): Int {
        return when (uploadSize) {
            UploadSize.HIGH -> 3000
            UploadSize.SUPER -> 4000
            else -> 2000
        }
    }

    /**
     * Only AUTOMATIC_MODE becomes "DIRECT". Manual, rate and any other mode send "CLICK".
     */
    fun getUploadModeForServer(): String {
        return when (uploadMode) {
            UploadMode.AUTOMATIC_MODE -> "DIRECT"
            else -> "CLICK"
        }
    }

    /**
     * 是否是速率模式
     */
    val isRateMode: Boolean
        get() = uploadMode == UploadMode.RATE_MODE

    val isAutomaticMode: Boolean
        get() = uploadMode == UploadMode.AUTOMATIC_MODE

    val isManualMode: Boolean
        get() = uploadMode == UploadMode.MANUAL_MODE

    val isPTPMode: Boolean
        get() = connectMode == ConnectMode.PTP

    val isFTPMode: Boolean
        get() = connectMode == ConnectMode.FTP

    val isDjiMode: Boolean
        get() = connectMode == ConnectMode.DJI

}
