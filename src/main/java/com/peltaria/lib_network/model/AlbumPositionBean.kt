/*
 * Holds one album position record, serializable with both kotlinx.serialization and Java
 * serialization.
 */
package com.peltaria.lib_network.model

import kotlinx.serialization.Serializable

@Serializable
data class AlbumPositionBean(
    val position_name: String,
    val package_name: String,
    val paid_mode: Int,
    val id: Long,
    val flg_active: Boolean? = null
) : java.io.Serializable {
    /**
     * Yields only position_name instead of the generated string listing every field.
     */
    override fun toString(): String {
        return position_name
    }
}
