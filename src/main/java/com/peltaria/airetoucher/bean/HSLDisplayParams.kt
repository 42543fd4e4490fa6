package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

/**
 * One colour channel of the HSL panel: [type] is the channel ("red", "orange" ... "magenta"),
 * hue/sat/luma its three slider values.
 */
@Serializable
data class HSLDisplayParams(
    var type: String = "",
    var hue: Int = 0,
    var sat: Int = 0,
    var luma: Int = 0
)
