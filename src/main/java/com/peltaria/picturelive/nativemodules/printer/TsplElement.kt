/*
 * A closed set of immutable label elements, each placed at an x/y position in dots and carrying
 * the settings for one kind of printed item: text, barcode, QR code, line, box, image from a uri,
 * or a prebuilt raster scene.
 */
package com.peltaria.picturelive.nativemodules.printer

/**
 * Each subclass redeclares xDots and yDots as its own constructor properties and passes them up,
 * so a data class's equality, copy and toString include the position.
 */
internal sealed class TsplElement(
    open val xDots: Int,
    open val yDots: Int
) {
    /**
     * When omitted, widthDots is null, align is "left" and fontWeight is "normal".
     */
    data class Text(
        override val xDots: Int,
        override val yDots: Int,
        val text: String,
        val font: String,
        val rotation: Int,
        val scaleX: Int,
        val scaleY: Int,
        val renderMode: String,
        val widthDots: Int? = null,
        val align: String = "left",
        val fontWeight: String = "normal"
    ) : TsplElement(xDots, yDots)

    data class Barcode(
        override val xDots: Int,
        override val yDots: Int,
        val value: String,
        val format: String,
        val heightDots: Int,
        val rotation: Int,
        val readable: Boolean
    ) : TsplElement(xDots, yDots)

    data class QrCode(
        override val xDots: Int,
        override val yDots: Int,
        val value: String,
        val cellWidth: Int,
        val errorCorrection: String,
        val rotation: Int
    ) : TsplElement(xDots, yDots)

    data class Line(
        override val xDots: Int,
        override val yDots: Int,
        val widthDots: Int,
        val heightDots: Int
    ) : TsplElement(xDots, yDots)

    /**
     * Unlike Line, which holds widthDots and heightDots, Box holds rightDots and bottomDots
     * together with a thickness.
     */
    data class Box(
        override val xDots: Int,
        override val yDots: Int,
        val rightDots: Int,
        val bottomDots: Int,
        val thicknessDots: Int
    ) : TsplElement(xDots, yDots)

    data class Image(
        override val xDots: Int,
        override val yDots: Int,
        val uri: String,
        val widthDots: Int,
        val algorithm: String,
        val mode: String
    ) : TsplElement(xDots, yDots)

    /**
     * Carries the same algorithm and mode strings as Image, but takes its content from a scene
     * object rather than a uri.
     */
    data class RasterScene(
        override val xDots: Int,
        override val yDots: Int,
        val scene: ReceiptRasterScene,
        val algorithm: String,
        val mode: String
    ) : TsplElement(xDots, yDots)
}
