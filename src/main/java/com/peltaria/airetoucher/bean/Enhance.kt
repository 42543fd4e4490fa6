/*
 * Wraps an Enhancement under the JSON key color_enhancement, which falls back to a fresh
 * Enhancement when the key is absent.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class Enhance(val color_enhancement: Enhancement = Enhancement()) :
    java.io.Serializable
