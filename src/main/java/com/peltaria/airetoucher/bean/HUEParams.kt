/*
 * Holds eight mutable integers, one per named color band, all defaulting to zero, and can be
 * encoded by both kotlinx.serialization and Java serialization.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class HUEParams(
    var red: Int = 0,
    var orange: Int = 0,
    var yellow: Int = 0,
    var green: Int = 0,
    var aqua: Int = 0,
    var blue: Int = 0,
    var purple: Int = 0,
    var magenta: Int = 0,
): java.io.Serializable
