package com.peltaria.lib_network.model

import kotlinx.serialization.Serializable

/**
 * 集合分类对象
 *
 * @param set_uid 分类集合唯一ID
 * @param set_name 分类集合名称
 * @param set_type 集合类型
 */
@Serializable
data class CollectionCategory(
    val set_uid: Long,
    val set_name: String,
    val set_type: Int
)
