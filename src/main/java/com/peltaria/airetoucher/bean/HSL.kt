/*
 * Immutable hue, saturation and luma settings, each nullable and defaulting to a new HUEParams,
 * serializable by kotlinx and java.io.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class HSL(
    val enable: Boolean = true,
    val hue: HUEParams? = HUEParams(),    //色相
    val sat: HUEParams? = HUEParams(),    //饱和度
    val luma: HUEParams? = HUEParams(),    //亮度
) : java.io.Serializable
