/*
 * Holds a code/value string pair, serializable by kotlinx and Java.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.Serializable

@Serializable
data class CorrectConfig(
    val code: String = "",
    val value: String = ""
) : java.io.Serializable
