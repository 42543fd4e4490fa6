/*
 * Holds one album video record read from serialized data, including its size, creator, creation
 * and expiry times, and remaining days.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode without error, and a missing
 * can_delete becomes true.
 */
@Serializable
data class AlbumVideoItemBean(
    val id: Long = 0,             // 视频 ID
    val video_id: String = "",    // 视频标识ID
    val video_name: String = "",  // 视频名称
    val video_size: Long = 0L,    // 视频大小
    val can_delete: Boolean = true,
    val creator_name: String = "", // 创建人（无则为空字符串）
    val create_time: Long = 0L,   // 创建时间
    val expired_time: Long = 0L,  // 过期时间
    val remaining_days: Int = 0   // 剩余有效期（天数）
)
