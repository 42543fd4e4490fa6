package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * 容量信息 Bean
 */
@Serializable
data class AlbumVideoCapacityBean(
    val total_capacity: Long = 0L,              // 总容量
    val used_capacity: Long = 0L,               // 已用容量
    val remaining_capacity: Long = 0L,          // 剩余容量
    val total_capacity_display: String = "",    // 总容量（显示文本）
    val used_capacity_display: String = "",     // 已用容量（显示文本）
    val remaining_capacity_display: String = "", // 剩余容量（显示文本）
    val usage_percent: Double = 0.0,            // 使用百分比
    val upgrade_action: String = ""             // 升级操作
)
