/*
 * Printer settings: resolution, printable width in dots, and text encoding.
 */
package com.peltaria.picturelive.nativemodules.printer

data class EscPosSettings(val dpi: Int, val widthDots: Int, val encoding: String)
