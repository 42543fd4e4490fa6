package com.peltaria.lib_network.model

/**
 * Adding an entry breaks every exhaustive when expression over this type.
 */
enum class AlbumType {
    LIVE_ALBUM, // 相册
    SELECT_ALBUM // 选片
}
