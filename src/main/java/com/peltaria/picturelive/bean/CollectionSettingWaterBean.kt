/*
 * Pairs a switch flag with a Long watermark id, serializable in both ways.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionSettingWaterBean(
    val switch_status: Boolean,
    val watermark_id: Long
) : java.io.Serializable
