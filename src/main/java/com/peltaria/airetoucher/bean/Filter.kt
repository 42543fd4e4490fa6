/*
 * Models a filter entry read from JSON under snake_case keys, and changes its selection state by
 * making copies.
 */
package com.peltaria.airetoucher.bean

import com.peltaria.lib_common.data.bean.Selectable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id, type and coverId fields have no defaults, so decoding fails when any of those keys is
 * missing, while name, strength and uuid fall back to empty or zero.
 */
@Serializable
data class Filter(
    @SerialName("filter_id")
    val id: Int,
    @SerialName("filter_name")
    val name: String = "",
    @SerialName("filter_strength")
    var strength: Int = 0,
    @SerialName("filter_uuid")
    val uuid: String = "",
    @SerialName("filter_type")
    val type: Int,
    @SerialName("cover_id")
    val coverId: String,
    @Transient
    override var selected: Boolean = false
) : Selectable<Filter> {

    /**
     * Leaves the receiver unchanged and returns a copy with only the flag replaced, so callers
     * must keep the returned value.
     */
    override fun select(selected: Boolean): Filter {
        return this.copy(selected = selected)
    }
}
