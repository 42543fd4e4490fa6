/*
 * Maps AlbumType to its constant name and back, so Room stores the enum as text.
 */
package com.peltaria.lib_common.database

import androidx.room.TypeConverter
import com.peltaria.lib_network.model.AlbumType

class AlbumTypeConverter {
    @TypeConverter
    fun fromAlbumType(type: AlbumType): String {
        return type.name
    }

    @TypeConverter
    fun toAlbumType(name: String): AlbumType {
        // valueOf throws IllegalArgumentException when a stored name matches no constant.
        return AlbumType.valueOf(name)
    }
}
