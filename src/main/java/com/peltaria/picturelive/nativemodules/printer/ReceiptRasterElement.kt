/*
 * Models the drawable pieces of a receipt raster scene: text runs, lines and QR codes stored as
 * row strings, each placed by a box.
 */
package com.peltaria.picturelive.nativemodules.printer

internal sealed class ReceiptRasterElement(open val box: ReceiptRasterBox) {
  data class Text(
      override val box: ReceiptRasterBox,
      val text: String,
      val font: String,
      val align: String,
      val fontWeight: String
  ) : ReceiptRasterElement(box)

  data class Line(override val box: ReceiptRasterBox) : ReceiptRasterElement(box)

  data class QrMatrix(
      override val box: ReceiptRasterBox,
      val cellWidth: Int,
      val matrix: List<String>
  ) : ReceiptRasterElement(box)
}
