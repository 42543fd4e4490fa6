/*
 * Bundles TSPL label-print parameters: resolution, label size in millimetres, media, speed,
 * density, direction, mirroring and text encoding.
 */
package com.peltaria.picturelive.nativemodules.printer

/**
 * Callers that omit the last two arguments get GB18030 encoding and the legacy layout turned off.
 */
internal data class TsplSettings(
    val dpi: Int,
    val widthMm: Double,
    val heightMm: Double,
    val media: TsplMedia,
    val speed: Double,
    val density: Int,
    val direction: String,
    val mirror: Boolean,
    val encoding: String = "GB18030",
    val preserveLegacyCommandLayout: Boolean = false,
)
