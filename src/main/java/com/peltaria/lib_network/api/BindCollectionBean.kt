/*
 * Pairs a key_name with a file_name; both are required when decoding, since neither has a default.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class BindCollectionBean(
    val key_name:String,
    val file_name:String
)
