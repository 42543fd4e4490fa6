/*
 * Serializable model that maps the JSON keys set_uid and batch_repeat_info to setUid and a list of
 * ImageDuplicateData.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageCollectionDuplicateList(
    @SerialName("set_uid") val setUid     : Long,
    @SerialName("batch_repeat_info") val batchRepeatInfo  : List<ImageDuplicateData>
) {

}
