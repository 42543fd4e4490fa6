package com.peltaria.lib_common.database

import com.peltaria.lib_network.model.AlbumType

class AlbumTypeConverter {
    fun fromAlbumType(type: AlbumType): String {
        return type.name
    }

    /**
     * Throws IllegalArgumentException when the stored name matches no AlbumType constant, e.g.
     * after a renamed constant.
     */
    fun toAlbumType(name: String): AlbumType {
        return AlbumType.valueOf(name)
    }
}
