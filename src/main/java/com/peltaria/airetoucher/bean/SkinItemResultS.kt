/*
 * Holds only a nullable enable flag, defaulting to false, serializable both ways.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class SkinItemResultS(
    var enable: Boolean? = false,
) : java.io.Serializable
