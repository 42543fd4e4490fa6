/*
 * Pairs set_uid with a list of BindCollectionBean entries; image_group falls back to false when
 * absent from decoded input.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class BindCollectionParam(
    val set_uid:String,
    val upload_list:List<BindCollectionBean>,
    val image_group:Boolean=false
)
