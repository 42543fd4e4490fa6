/*
 * Describes one editing preset as exchanged with the server, mapping snake_case JSON keys onto
 * properties and nesting the preset's parameters as a PresetParams value. Implementing Selectable
 * lets list code toggle selection by working with copies.
 */
package com.peltaria.airetoucher.api

import com.peltaria.airetoucher.bean.PresetParams
import com.peltaria.lib_common.data.bean.Selectable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumPreSetBean(
    @SerialName("category_code")
    val categoryCode: String = "",

    @SerialName("topic_code")
    val topicCode: String = "",

    @SerialName("topic_name")
    var topicName: String = "",

    @SerialName("preset_code")
    val presetCode: String = "",

    @SerialName("cover_image_id")
    val coverId: String = "",

    @SerialName("cmd_params")
    val presetParams: PresetParams = PresetParams(),

    @SerialName("system_preset")
    val systemPreset: Boolean = true,

    @SerialName("is_system_preset")
    val isSystemPreset: Boolean = true,

    @SerialName("is_show")
    val isShow: Boolean = true,

    @SerialName("can_operate")
    val canOperate: Boolean = true,

    override var selected: Boolean = false
) : java.io.Serializable, Selectable<AlbumPreSetBean> {


    /**
     * Returns a new copy with only the flag changed, so the receiver keeps its own selected value.
     */
    override fun select(selected: Boolean) = copy(selected = selected)
}
