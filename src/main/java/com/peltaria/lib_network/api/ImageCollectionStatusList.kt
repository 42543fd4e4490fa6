/*
 * Serializable wrapper holding a list of strings, stored under the JSON key enc_img_id_list.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class ImageCollectionStatusList(
    val enc_img_id_list: List<String>
) {

}
