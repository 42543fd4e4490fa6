/*
 * Holds serializable snapshot-live settings with defaults (automatic upload, original size, PTP
 * connection). It derives the values other code reads: whether to compress, the maximum compressed
 * width, the upload-mode and source strings sent to the server, and a boolean check for each mode.
 * All derived values are computed on each read from the three enum fields, so a copy with a new
 * enum value updates them together.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * 抓拍直播相关配置项
 */
@Serializable
data class SnapshotLiveConfig(
    /**
     * 上传模式
     */
    val uploadMode: UploadMode = UploadMode.AUTOMATIC_MODE,

    /**
     * 压缩大小
     */
    val uploadSize: UploadSize = UploadSize.ORIGINAL,

    /**
     * 接入模式
     */
    val connectMode: ConnectMode = ConnectMode.PTP,

    /**
     * 机位ic
     */
    val topIc: String? = null,

    /**
     * 机位名
     */
    val topName: String? = null,

    /**
     * 比赛id
     */
    val positionId: Long? = null,

    val positionName: String? = null,

    /**
     * 比赛包id
     */
    val packageName: String? = null,

    val type: String = "snapshot"
) {

    /**
     * 是否要将源文件压缩
     */
    val isCompress: Boolean
        get() = uploadSize !in listOf(UploadSize.ORIGINAL)

    /**
     * 压缩后照片的大小(最大宽度，单位：px）
     */
    val compressMaxWidth: Int
        get() = when (uploadSize) {
            // Only HIGH and SUPER raise the width; any other size gets 2000 px, ORIGINAL included,
            // though isCompress is then false.
            UploadSize.HIGH -> 3000
            UploadSize.SUPER -> 4000
            else -> 2000
        }

    /**
     * 传给服务端的上传模式
     */
    val uploadModeForServer: String
        get() = when (uploadMode) {
            // Every mode other than AUTOMATIC_MODE, including MANUAL_MODE and RATE_MODE, is sent
            // to the server as CLICK.
            UploadMode.AUTOMATIC_MODE -> "DIRECT"
            else -> "CLICK"
        }

    /**
     * 传给服务端的接入设备
     */
    val addSourceForServer: String
        get() = when (connectMode) {
            // PTP and FTP connections are both reported as APP; only DJI gets its own value.
            ConnectMode.DJI -> "DJI"
            else -> "APP"
        }

    /**
     * 是否为智能模式
     */
    val isRateMode: Boolean
        get() = uploadMode == UploadMode.RATE_MODE

    /**
     * 是否为自动上传模式
     */
    val isAutomaticMode: Boolean
        get() = uploadMode == UploadMode.AUTOMATIC_MODE

    /**
     * 是否为手动上传模式
     */
    val isManualMode: Boolean
        get() = uploadMode == UploadMode.MANUAL_MODE

    /**
     * 当前是否为PTP接入模式
     */
    val isPTPMode: Boolean
        get() = connectMode == ConnectMode.PTP

    /**
     * 当前是否为FTP接入模式
     */
    val isFTPMode: Boolean
        get() = connectMode == ConnectMode.FTP

    /**
     * 当前是否为DJI接入模式
     */
    val isDjiMode: Boolean
        get() = connectMode == ConnectMode.DJI

}
