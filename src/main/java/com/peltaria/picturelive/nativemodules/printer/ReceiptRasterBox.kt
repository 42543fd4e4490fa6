/*
 * Holds a rectangle as an integer x and y position plus a width and height.
 */
package com.peltaria.picturelive.nativemodules.printer

data class ReceiptRasterBox(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
)
