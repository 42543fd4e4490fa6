/*
 * Serializable status made of a required integer code and an optional, nullable message.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class Status(
    val code: Int,
    val message: String?
)
