/*
 * Serializable record of one album subscription; every property has a default, so decoding
 * tolerates missing keys.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * Absent remaining_time decodes to null; the nested details default to a fresh empty instance.
 */
@Serializable
data class AlbumSubscribeItemBean(
    val product_id: String = "",
    val product_name: String = "",
    val plan_name: String = "",
    val remaining_time: Long? = null,
    val details: AlbumSubscribeDetailsBean = AlbumSubscribeDetailsBean(),
)
