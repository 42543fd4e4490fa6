package com.peltaria.lib_network.model

import kotlinx.serialization.Serializable

/**
 * 系列数据
 * @param sets 系列列表
 */
@Serializable
data class CollectionCategoryResp(
    val sets: List<CollectionCategory>
)
