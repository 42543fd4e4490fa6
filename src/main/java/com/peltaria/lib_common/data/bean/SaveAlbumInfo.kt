/*
 * Holds album settings in a mutable data class that both kotlinx.serialization and Java
 * serialization can handle; every field has a default, so a no-argument call works.
 */
package com.peltaria.lib_common.data.bean

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to these defaults, and kotlinx's default configuration omits default-valued
 * fields when encoding.
 */
@Serializable
data class SaveAlbumInfo(
    var show_collection: Boolean = false,
    var download_disable: Boolean = true,
    var hidden_album_name: Boolean = false,
    var hidden_broadcast_date: Boolean = true,
    var hidden_broadcast_address: Boolean = true,
    var album_id: String = "",
    var activity_detail: String? = null,
    var cover_image_id: String? = null,
    var sort_type: Int? = 1,
    var album_skin_id: Int? = 1,
    var activity_name: String? = "",
    var album_name: String? = "",
    var address: String? = "",
    var city: String? = "",
    var begin_time: Long? = null,
    var end_time: Long? = null
) : java.io.Serializable
