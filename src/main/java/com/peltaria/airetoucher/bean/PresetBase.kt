package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

/**
 * Basic colour adjustments of a preset, one slider value each (the names of PresetColorPrefer).
 */
@Serializable
data class PresetBase(
    val temperature: Int = 0,
    val hue: Int = 0,
    val exposure: Int = 0,
    val contrast: Int = 0,
    val highlights: Int = 0,
    val shadows: Int = 0,
    val vibrance: Int = 0,
    val saturation: Int = 0
) : java.io.Serializable
