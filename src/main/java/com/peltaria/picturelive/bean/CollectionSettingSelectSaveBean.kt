/*
 * Holds one switch flag, serializable with kotlinx.serialization and as java.io.Serializable.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionSettingSelectSaveBean(
    val switch_status: Boolean,
) : java.io.Serializable
