/*
 * Carries one enable flag, false by default, for both kotlinx and Java serialization.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class Enhancement(
    val enable: Boolean = false
) : java.io.Serializable
