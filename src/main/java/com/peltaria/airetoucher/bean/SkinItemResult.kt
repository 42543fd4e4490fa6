/*
 * Holds a nullable enable flag and strength, defaulting to false and 0.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class SkinItemResult(
    var enable: Boolean? = false,
    var strength: Int? = 0
) : java.io.Serializable
