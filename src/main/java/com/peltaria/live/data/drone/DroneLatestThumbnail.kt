package com.peltaria.live.data.drone

/**
 * 当前连接会话中已下载缩略图的最新新媒体。
 */
data class DroneLatestThumbnail(
    val filePath: String,
    val captureTime: Long
)
