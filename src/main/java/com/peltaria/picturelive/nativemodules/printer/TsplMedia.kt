/*
 * Holds label media type plus the gap and offset in millimetres.
 */
package com.peltaria.picturelive.nativemodules.printer

internal data class TsplMedia(
    val type: String,
    val gapMm: Double,
    val offsetMm: Double
)
