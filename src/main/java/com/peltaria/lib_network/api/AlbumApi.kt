package com.peltaria.lib_network.api

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

// Reads a boolean that may arrive as a JSON boolean, a number or a "true"/"false"/"1"/"0" string.
private fun JsonElement.toBooleanCompat(defaultValue: Boolean): Boolean {
    // Null, arrays and objects fall back to defaultValue.
    val primitive = this as? JsonPrimitive ?: return defaultValue
    primitive.booleanOrNull?.let { return it }
    primitive.intOrNull?.let { return it != 0 }
    val raw = primitive.contentOrNull ?: return defaultValue
    // Decimals such as "0.5" and numbers beyond Int range land here, and any nonzero value is
    // true.
    raw.toDoubleOrNull()?.let { return it != 0.0 }
    return when (raw.lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> defaultValue
    }
}
