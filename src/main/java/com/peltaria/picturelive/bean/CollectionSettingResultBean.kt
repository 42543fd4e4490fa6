/*
 * Groups three setting objects and an optional enc_collection_uid into one result that supports
 * both kotlinx.serialization and java.io serialization.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

/**
 * enc_collection_uid has a null default, so input without that key still decodes.
 */
@Serializable
data class CollectionSettingResultBean(val correct_setting: CollectionSettingCorrectBean,
                                       val select_setting: CollectionSettingSelectBean,
                                       val watermark_setting: CollectionSettingWaterBean,
                                       val enc_collection_uid  : String ? = null
):java.io.Serializable
