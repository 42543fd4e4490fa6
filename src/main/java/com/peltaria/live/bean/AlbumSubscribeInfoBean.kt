/*
 * Serializable wrapper for a list of subscribe items, which defaults to empty when the field is
 * absent.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

@Serializable
data class AlbumSubscribeInfoBean(
    val items: List<AlbumSubscribeItemBean> = emptyList(),
)
