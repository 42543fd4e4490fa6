/*
 * Holds the selection switch state and an optional disable flag, which is null when not given.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionSettingSelectBean(
    val switch_status: Boolean,
    val select_disable: Boolean? = null
) : java.io.Serializable
