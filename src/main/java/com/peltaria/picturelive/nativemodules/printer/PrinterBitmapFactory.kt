/*
 * Turns printer content into Android bitmaps. load reads a file URI or base64 data URI under byte
 * and pixel caps, renderText draws one TSPL-style text run on white and can rotate it, and
 * renderScene paints a whole receipt of text boxes, filled rectangles and QR cell grids onto one
 * canvas. Scene text uses an asset typeface cached per weight and is trimmed to its box by a
 * code-point binary search. Rejected input throws PrinterException with code E_IMAGE_LOAD_FAILED,
 * except an unknown renderText font, which uses E_UNSUPPORTED_COMMAND.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.util.Base64
import android.util.Log
import java.io.File
import kotlin.io.readBytes
import kotlin.math.ceil

/**
 * Decodes image references (`file://` URI or `data:image/...;base64,` data URI) into bitmaps. Reading is bounded by 8 MB
 * encoded and 20 000 000 decoded pixels before `BitmapFactory` allocates the full pixel buffer.
 */
internal object PrinterBitmapFactory {
    private const val MAX_ENCODED_IMAGE_BYTES = 8 * 1024 * 1024
    private const val MAX_DECODED_PIXELS = 20_000_000L
    private val DATA_URI = Regex("^data:image/(png|jpe?g|webp);base64,", RegexOption.IGNORE_CASE)
    private const val RECEIPT_REGULAR_FONT_ASSET_PATH =
        "printer-fonts/ReceiptSansHans-Regular.otf"
    private const val RECEIPT_BOLD_FONT_ASSET_PATH =
        "printer-fonts/ReceiptSansHans-Bold.otf"
    private const val LOG_TAG = "PrinterBridge"

    /**
     * Filled lazily by receiptTypeface under the object lock; it holds either the loaded asset or
     * the system fallback, so a failed load is not retried.
     */
    private var receiptRegularTypeface: Typeface? = null

    private var receiptBoldTypeface: Typeface? = null

    fun load(uri: String): Bitmap {
        val bytes = when {
            uri.startsWith("file://") -> {
                val path = Uri.parse(uri).path ?: imageFailure("图片 file URI 缺少路径")
                val file = File(path)
                if (!file.isFile) imageFailure("图片文件不存在", mapOf("uri" to uri))
                if (file.length() > MAX_ENCODED_IMAGE_BYTES) imageFailure("图片文件超过 8MB 限制")
                file.readBytes()
            }

            else -> DATA_URI.find(uri)?.let { match ->
                val payload = uri.substring(match.range.last + 1)
                // Base64 turns 3 bytes into 4 characters, so the cap is 8388608 * 4 / 3 + 4 = 11
                // 184 814 characters, checked before any decoding work.
                if (payload.length > MAX_ENCODED_IMAGE_BYTES * 4 / 3 + 4) {
                    imageFailure("图片 data URI 超过 8MB 限制")
                }
                try {
                    Base64.decode(payload, Base64.DEFAULT)
                } catch (error: IllegalArgumentException) {
                    imageFailure("图片 base64 解码失败", cause = error)
                }
            } ?: imageFailure("图片 data URI 格式无效")
        }

        // Rechecked after decoding because a payload just under the character cap can still yield
        // a few bytes over 8 MB, and an empty file or empty payload arrives here as zero bytes.
        if (bytes.isEmpty() || bytes.size > MAX_ENCODED_IMAGE_BYTES) {
            imageFailure("图片数据无效或超过 8MB 限制")
        }

        // This pass only parses the header into outWidth and outHeight and allocates no pixels;
        // data it cannot parse leaves them non-positive.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) imageFailure("无法读取图片尺寸")
        // Multiplying as Long avoids Int overflow: 5000 x 4000 = 20 000 000 passes, while 5000 x
        // 4001 is rejected.
        if (bounds.outWidth.toLong() * bounds.outHeight > MAX_DECODED_PIXELS) {
            imageFailure(
                "图片解码像素超过限制",
                mapOf("width" to bounds.outWidth, "height" to bounds.outHeight),
            )
        }

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: imageFailure("图片解码失败")
    }

    /**
     * Only the height comes from the font name: textSize is cellHeight * scaleY and textScaleX =
     * scaleX / scaleY stretches glyphs sideways. For example, 16x24 with scaleX 2 and scaleY 1
     * gives 24 px text at double width. The canvas is the measured width plus 2 dots per side
     * unless widthDots is given, and rotation is applied last.
     */
    fun renderText(
        text: String,
        font: String,
        scaleX: Int,
        scaleY: Int,
        rotation: Int,
        widthDots: Int?,
        align: String,
        fontWeight: String,
    ): Bitmap {
        val cellHeight = when (font) {
            "8x12" -> 12
            "12x20" -> 20
            "14x19" -> 19
            "14x25" -> 25
            "16x24" -> 24
            "21x27" -> 27
            "24x32" -> 32
            "32x48" -> 48
            else -> throw PrinterException(
                code = "E_UNSUPPORTED_COMMAND",
                message = "TSPL bitmap 文本字体不受支持",
                details = mapOf("font" to font),
            )
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = (cellHeight * scaleY).toFloat()
            textScaleX = scaleX.toFloat() / scaleY.toFloat()
            typeface = if (fontWeight == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val metrics = paint.fontMetrics
        // Rounded up and kept at least 1, so an empty string still gives a bitmap 5 dots wide.
        val measured = ceil(paint.measureText(text)).toInt().coerceAtLeast(1)
        val width = widthDots ?: measured + 4
        // The full font extent plus 4, matching the 2-dot top padding used when drawing.
        val height = ceil(metrics.bottom - metrics.top).toInt().coerceAtLeast(1) + 4
        if (width.toLong() * height > MAX_DECODED_PIXELS) {
            imageFailure("TSPL bitmap 文本像素超过限制", mapOf("width" to width, "height" to height))
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Right alignment keeps a 2-dot margin: width 100 and measured 60 give x = 38. When
        // widthDots is narrower than the text, x clamps to 0 and the run is cut at the right edge.
        val x = when {
            align == "center" -> ((width - measured) / 2f).coerceAtLeast(0f)
            align == "right" -> (width - measured - 2).toFloat().coerceAtLeast(0f)
            else -> 2f
        }
        // metrics.top is negative, so 2 - top puts the tallest glyph tops 2 dots below the canvas
        // edge.
        canvas.drawText(text, x, 2f - metrics.top, paint)
        if (rotation == 0) return bitmap
        val src = bitmap.width
        val srcHeight = bitmap.height
        // The rotation is about the origin; createBitmap with this matrix returns a new bitmap
        // sized to the rotated bounds, so 90 degrees swaps width and height. Only that copy is
        // returned, which is why the source is recycled.
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, src, srcHeight, matrix, true)
        bitmap.recycle()
        return rotated
    }

    /**
     * Elements are painted in list order, so later ones cover earlier ones where they overlap. The
     * pixel check runs before the bitmap is allocated.
     */
    fun renderScene(context: Context, scene: ReceiptRasterScene): Bitmap {
        if (scene.widthDots.toLong() * scene.heightDots > MAX_DECODED_PIXELS) {
            imageFailure(
                "小票整票位图像素超过限制",
                mapOf("width" to scene.widthDots, "height" to scene.heightDots),
            )
        }
        val bitmap = Bitmap.createBitmap(scene.widthDots, scene.heightDots, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (element in scene.elements) {
            when (element) {
                is ReceiptRasterElement.Text -> {
                    drawSceneText(canvas, element, receiptTypeface(context, element.fontWeight))
                }

                is ReceiptRasterElement.Line -> {
                    val rectangle = element.box
                    canvas.drawRect(
                        rectangle.x.toFloat(),
                        rectangle.y.toFloat(),
                        (rectangle.x + rectangle.width).toFloat(),
                        (rectangle.y + rectangle.height).toFloat(),
                        Paint().apply { color = Color.BLACK },
                    )
                }

                is ReceiptRasterElement.QrMatrix -> {
                    val paint = Paint().apply {
                        color = Color.BLACK
                        isAntiAlias = false
                    }
                    // Each matrix row is a string, and only the character '1' paints a black cell;
                    // any other character is left white.
                    element.matrix.forEachIndexed { row, line ->
                        line.forEachIndexed { column, value ->
                            if (value != '1') return@forEachIndexed
                            val left = element.box.x + column * element.cellWidth
                            // Rows also step by cellWidth, so cells are square: cellWidth 4, row
                            // 2, column 3 fills x+12..x+16 and y+8..y+12.
                            val top = element.box.y + row * element.cellWidth
                            canvas.drawRect(
                                left.toFloat(),
                                top.toFloat(),
                                (left + element.cellWidth).toFloat(),
                                (top + element.cellWidth).toFloat(),
                                paint,
                            )
                        }
                    }
                }
            }
        }
        return bitmap
    }

    private fun drawSceneText(
        canvas: Canvas,
        element: ReceiptRasterElement.Text,
        typeface: Typeface,
    ) {
        // Unlike renderText, an unlisted name (including 16x24) falls back to 24 instead of
        // throwing, and no scaling is applied.
        val cellHeight = when (element.font) {
            "8x12" -> 12
            "12x20" -> 20
            "14x19" -> 19
            "14x25" -> 25
            "21x27" -> 27
            "24x32" -> 32
            "32x48" -> 48
            else -> 24
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = cellHeight.toFloat()
            this.typeface = typeface
        }
        // Text is trimmed before alignment, so centre and right use the width of what is actually
        // drawn.
        val text = fitTextToWidth(element.text, element.box.width.toFloat(), paint)
        val measuredWidth = paint.measureText(text)
        val x = when {
            element.align == "right" -> element.box.x + element.box.width - measuredWidth
            element.align == "center" ->
                element.box.x + (element.box.width - measuredWidth) / 2f

            else -> element.box.x.toFloat()
        }.coerceAtLeast(element.box.x.toFloat())
        val metrics = paint.fontMetrics
        val textHeight = metrics.bottom - metrics.top
        // Centres the font's full top-to-bottom extent in the box. Subtracting the negative top
        // then turns that top edge into a baseline.
        val y = element.box.y + (element.box.height - textHeight) / 2f - metrics.top
        // save and restore keep the clip local to this element, so later elements draw unclipped.
        canvas.save()
        canvas.clipRect(
            element.box.x,
            element.box.y,
            element.box.x + element.box.width,
            element.box.y + element.box.height,
        )
        canvas.drawText(text, x, y, paint)
        canvas.restore()
    }

    /**
     * Returns the longest prefix, ending on a code-point boundary, that fits maximumWidth. The
     * result is empty when even the first character is too wide.
     */
    private fun fitTextToWidth(text: String, maximumWidth: Float, paint: Paint): String {
        if (text.isEmpty() || paint.measureText(text) <= maximumWidth) return text
        // Every index that ends a code point, from 0 to text.length. For example, "a😀b" gives 0,
        // 1, 3, 4, because the emoji takes two chars.
        val boundaries = mutableListOf(0)
        var cursor = 0
        while (cursor < text.length) {
            cursor += Character.charCount(text.codePointAt(cursor))
            boundaries.add(cursor)
        }
        // Code point-aware binary search keeps every emitted source prefix measurable without surrogate damage.
        var low = 0
        var high = boundaries.lastIndex
        var best = 0
        // The search assumes prefix width never shrinks as code points are added. best stays 0 if
        // no non-empty prefix fits.
        while (low <= high) {
            val middle = (low + high) ushr 1
            val end = boundaries[middle]
            if (paint.measureText(text, 0, end) <= maximumWidth) {
                best = end
                low = middle + 1
            } else {
                high = middle - 1
            }
        }
        return text.substring(0, best)
    }

    private fun receiptTypeface(context: Context, fontWeight: String): Typeface {
        // The whole check-load-store runs under the lock, so concurrent callers never load the
        // same asset twice.
        synchronized(this) {
            val assetPath = if (fontWeight == "bold") {
                RECEIPT_BOLD_FONT_ASSET_PATH
            } else {
                RECEIPT_REGULAR_FONT_ASSET_PATH
            }
            val cached = if (fontWeight == "bold") receiptBoldTypeface else receiptRegularTypeface
            if (cached != null) return cached
            val loaded = try {
                Typeface.createFromAsset(context.applicationContext.assets, assetPath)
            } catch (error: RuntimeException) {
                Log.e(LOG_TAG, "Failed to load receipt font asset $assetPath; falling back to system font", error)
                if (fontWeight == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            if (fontWeight == "bold") receiptBoldTypeface = loaded else receiptRegularTypeface = loaded
            return loaded
        }
    }

    /**
     * Returns Nothing, so callers can use it as an expression in elvis and if branches; when a
     * cause is given, it is attached with initCause.
     */
    private fun imageFailure(
        message: String,
        details: Map<String, Any> = emptyMap(),
        cause: Throwable? = null,
    ): Nothing {
        throw PrinterException(
            code = "E_IMAGE_LOAD_FAILED",
            message = message,
            details = details,
        ).apply {
            if (cause != null) initCause(cause)
        }
    }
}
