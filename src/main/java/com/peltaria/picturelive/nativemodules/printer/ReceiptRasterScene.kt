/*
 * Holds a receipt drawing's dot dimensions and the elements to render into it.
 */
package com.peltaria.picturelive.nativemodules.printer

internal data class ReceiptRasterScene(
    val widthDots: Int,
    val heightDots: Int,
    val elements: List<ReceiptRasterElement>
)
