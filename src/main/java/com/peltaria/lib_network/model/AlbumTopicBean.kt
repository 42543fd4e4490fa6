package com.peltaria.lib_network.model

import kotlinx.serialization.Serializable

/**
 * 专题信息
 *
 * @param topic_code: 专题唯一标识码
 * @param topic_name: 专题名称
 * @param category_code: 分类唯一编码
 * @param preset_code: 预设编码
 * @param is_system_preset: 是否为系统预设的专题
 * @param is_show: 是否展示
 */
@Serializable
data class AlbumTopicBean(
    val topic_code: String,
    val topic_name: String,
    val category_code: String?,
    val preset_code: String?,
    val is_system_preset: Boolean,
    val is_show: Boolean,
    val is_selected: Boolean? = null
) : java.io.Serializable {

    /**
     * Overrides the data class default, so string rendering shows only topic_name instead of every
     * field, and an empty name gives an empty string.
     */
    override fun toString(): String {
        return topic_name
    }
}
