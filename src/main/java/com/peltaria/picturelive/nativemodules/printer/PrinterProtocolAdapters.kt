/*
 * Holds shared helpers for the protocol adapters. One renders a receipt raster scene to PNG bytes
 * and always recycles the bitmap afterwards. The others map job option strings to ESC/POS, TSPL
 * and bitmap-algorithm values. Each mapper matches exact, case-sensitive strings and throws a
 * PrinterException with UNSUPPORTED_COMMAND, plus the field and value in details, for any other
 * input.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context
import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

import net.posprinter.model.AlgorithmType

/**
 * 将小票场景渲染成 PNG 字节。
 */
internal fun renderReceiptRasterScenePng(context: Context, scene: ReceiptRasterScene): ByteArray =
    PrinterBitmapFactory.renderScene(context, scene).useBitmap { bitmap ->
        ByteArrayOutputStream().use { stream ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                // A false return from compress means no PNG was written; the finally in useBitmap
                // still recycles the bitmap as this exception propagates.
                throw PrinterException(
                    code = PrinterErrorCodes.IMAGE_LOAD_FAILED,
                    message = "小票预览 PNG 编码失败",
                )
            }
            stream.toByteArray()
        }
    }

// 执行 block 后回收 bitmap。
private inline fun <T> Bitmap.useBitmap(block: (Bitmap) -> T): T {
    try {
        return block(this)
    } finally {
        // The guard skips the recycle call when block has already recycled the bitmap itself.
        if (!isRecycled) {
            recycle()
        }
    }
}

internal fun String.toPosAlignment(): Int = when (this) {
    "left" -> 0
    "center" -> 1
    "right" -> 2
    else -> unsupportedValue("ESC/POS align", this)
}

/**
 * The level letters map to consecutive codes; for example "Q" gives 50.
 */
internal fun String.toPosQrErrorCorrection(): Int = when (this) {
    "L" -> 48
    "M" -> 49
    "Q" -> 50
    "H" -> 51
    else -> unsupportedValue("ESC/POS QR errorCorrection", this)
}

internal fun String.toPosBarcodeType(): Int = when (this) {
    "code128" -> 73
    else -> unsupportedValue("ESC/POS barcode format", this)
}

internal fun String.toPosHri(): Int = when (this) {
    "none" -> 0
    "above" -> 1
    "below" -> 2
    "both" -> 3
    else -> unsupportedValue("ESC/POS barcode hri", this)
}

internal fun String.toTsplBarcodeType(): String = when (this) {
    "code128" -> "128"
    else -> unsupportedValue("TSPL barcode format", this)
}

internal fun String.toTsplBitmapMode(): Int = when (this) {
    "overwrite" -> 0
    "or" -> 1
    "xor" -> 2
    else -> unsupportedValue("TSPL bitmap mode", this)
}

/**
 * Returns a String because the simplifiedChinese choice is a font file name rather than a number;
 * for example "16x24" gives "3".
 */
internal fun String.toTsplFont(): String = when (this) {
    "simplifiedChinese" -> "TSS24.BF2"
    "8x12" -> "1"
    "12x20" -> "2"
    "14x19" -> "6"
    "14x25" -> "8"
    "16x24" -> "3"
    "21x27" -> "7"
    "24x32" -> "4"
    "32x48" -> "5"
    else -> unsupportedValue("TSPL font", this)
}

internal fun String.toAlgorithmType(): AlgorithmType = when (this) {
    "threshold" -> AlgorithmType.Threshold
    "dither" -> AlgorithmType.Dithering
    else -> unsupportedValue("bitmap algorithm", this)
}

/**
 * The Nothing return type lets every when above use this as its else branch, while the expression
 * keeps its Int, String or AlgorithmType type.
 */
private fun unsupportedValue(field: String, value: String): Nothing {
    throw PrinterException(
        code = PrinterErrorCodes.UNSUPPORTED_COMMAND,
        message = "$field 不支持值 $value",
        details = mapOf("field" to field, "value" to value),
    )
}
