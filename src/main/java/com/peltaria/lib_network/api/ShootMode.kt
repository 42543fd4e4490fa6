/*
 * Mutable serializable record of a mode id, a use flag and a template name.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.Serializable

@Serializable
data class ShootMode(var mode_id: Long,var flag_use:Boolean,var template_name:String)
