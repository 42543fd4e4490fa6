/*
 * Holds one serializable on/off flag for a preset, off by default.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class  PresetSwitch (
 val  enable:Boolean = false ,
)
