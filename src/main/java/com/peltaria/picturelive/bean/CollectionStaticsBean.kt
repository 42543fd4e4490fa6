/*
 * Holds a Double point count, a nullable method string and a boolean flag, serializable in both
 * ways.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionStaticsBean(
    val point_count: Double,
    val method: String?,
    val correct_enable: Boolean,
) : java.io.Serializable
