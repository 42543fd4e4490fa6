/*
 * Holds a preset's filter settings with every field defaulted, so it can go through both
 * kotlinx.serialization and Java serialization.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class PresetFilter(
    val enable: Boolean = false,
    val strength: Int = 0,
    val format: String = "cube",
    val uuid: String = "",
) : java.io.Serializable {

}
