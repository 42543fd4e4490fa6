/*
 * Serializable bundle of a preset's five setting groups. Each is nullable and defaults to a fresh
 * instance.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class PresetParams(
    val base: PresetBase? = PresetBase(),
    val filter: PresetFilter? = PresetFilter(),
    val hsl: HSL? = HSL(),
    val enhance: Enhance? = Enhance(),
    val skin: SkinResp? = SkinResp()
) : java.io.Serializable
