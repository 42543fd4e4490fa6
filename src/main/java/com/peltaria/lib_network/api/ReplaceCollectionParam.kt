/*
 * Serializable five-field value whose snake_case property names become its serialized keys
 * unchanged.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class ReplaceCollectionParam(
    val set_uid: String ,
    val collection_uid:Int,
    val enc_old_image_id:String,
    val key_name:String,
    val file_name:String)
