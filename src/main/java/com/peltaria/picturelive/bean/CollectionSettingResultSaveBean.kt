/*
 * Groups the correct, select and watermark settings into one record that both
 * kotlinx.serialization and Java serialization can encode.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionSettingResultSaveBean(
    val correct_setting: CollectionSettingCorrectBean,
    val select_setting: CollectionSettingSelectSaveBean,
    val watermark_setting: CollectionSettingWaterBean,
    val enc_collection_uid: String? = null
) : java.io.Serializable
