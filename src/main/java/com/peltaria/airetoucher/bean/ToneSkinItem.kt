/*
 * Splits the tone result into even and correct parts, each defaulting to a default-constructed
 * value.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class ToneSkinItem(
    val even: SkinItemResult = SkinItemResult(),
    val correct: SkinItemResultS = SkinItemResultS()
) : java.io.Serializable
