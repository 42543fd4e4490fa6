/*
 * Serializable holder for a nullable list of shoot modes and a separate, nullable album-use mode.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class ShootModeList(
    val mode_list: List<ShootMode>?,
    val album_use_mode: ShootMode?
)
