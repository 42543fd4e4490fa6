/*
 * Immutable snapshot pairing the reset counter with the newest published thumbnail, which is null
 * until one is published.
 */
package com.peltaria.live.data.drone

data class DroneLatestThumbnailState(
    // 每次重置时递增的会话计数。
    val session: Long = 0L,
    val thumbnail: DroneLatestThumbnail? = null
)
