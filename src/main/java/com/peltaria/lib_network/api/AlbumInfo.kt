package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 创建数据类用来接收参数
 */
@Serializable
data class AlbumInfo(
    @SerialName("album_name")
    val albumName: String,
    @SerialName("album_skin_id")
    val album_skin_id: Int = 1
)
