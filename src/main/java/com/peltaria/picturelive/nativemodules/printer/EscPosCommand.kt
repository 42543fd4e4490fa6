/*
 * Each printable receipt step is an immutable data class under one sealed parent, so an exhaustive
 * `when` over EscPosCommand must handle every kind declared here. Alignment, algorithm, format and
 * mode are plain strings, so nothing in this file checks their values.
 */
package com.peltaria.picturelive.nativemodules.printer

/**
 * 小票排版指令。
 */
internal sealed class EscPosCommand {
    data class Text(
        val text: String,
        val align: String,
        val bold: Boolean,
        val underline: Boolean,
        val widthScale: Int,
        val heightScale: Int,
    ) : EscPosCommand()

    /**
     * Holds an already built scene object, while Image refers to its picture only by uri.
     */
    data class RasterScene(
        val scene: ReceiptRasterScene,
        val align: String,
        val widthDots: Int,
        val algorithm: String,
    ) : EscPosCommand()

    data class Image(
        val uri: String,
        val align: String,
        val widthDots: Int,
        val algorithm: String,
    ) : EscPosCommand()

    data class QrCode(
        val value: String,
        val align: String,
        val moduleSize: Int,
        val errorCorrection: String,
    ) : EscPosCommand()

    data class Barcode(
        val value: String,
        val format: String,
        val align: String,
        val width: Int,
        val height: Int,
        val hri: String,
    ) : EscPosCommand()

    data class Feed(val lines: Int) : EscPosCommand()

    /**
     * feedDistance defaults to null, so a cut can be given with mode alone.
     */
    data class Cut(val mode: String, val feedDistance: Int? = null) : EscPosCommand()

    data class SetMotionUnits(val horizontal: Int, val vertical: Int) : EscPosCommand()

}
