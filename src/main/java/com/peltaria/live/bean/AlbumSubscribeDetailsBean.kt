/*
 * Serializable holder for an optional remaining time; it stays null when the field is absent.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

@Serializable
data class AlbumSubscribeDetailsBean(
    val remaining_time: Long? = null,
)
