/*
 * Turns a TsplJob into TSPL commands on a TSPLPrinter wrapping the given connection. The build
 * first sends the charset, label size and gap. Unless legacy layout is kept, it also sends speed,
 * density, direction and reference. It then clears the buffer, emits one command per element in
 * list order and finally prints the requested copies. Images, raster scenes and text not rendered
 * on the device become bitmaps from PrinterBitmapFactory, are sent as bitmap commands and are
 * recycled afterwards.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context
import android.graphics.Bitmap
import java.io.IOException
import net.posprinter.IDeviceConnection
import net.posprinter.TSPLPrinter
import net.posprinter.model.AlgorithmType

internal object TsplProtocolAdapter : PrinterProtocolAdapter<TsplJob> {
  @Throws(PrinterException::class, IOException::class)
  override fun build(context: Context, connection: IDeviceConnection, job: TsplJob) {
    val printer = TSPLPrinter(connection)
    printer.setCharSet(job.settings.encoding)
    printer.sizeMm(job.settings.widthMm, job.settings.heightMm)
    printer.gapMm(job.settings.media.gapMm, job.settings.media.offsetMm)
    // With preserveLegacyCommandLayout set, the speed, density, direction and reference commands
    // are not sent at all.
    if (!job.settings.preserveLegacyCommandLayout) {
      printer.speed(job.settings.speed)
      printer.density(job.settings.density)
      // Only the exact string "forward" maps to 0; any other value, including an empty one, maps
      // to 1.
      printer.direction(
          if (job.settings.direction == "forward") 0 else 1,
          job.settings.mirror
      )
      printer.reference(0, 0)
    }
    // The clear is sent after the setup commands and before any drawing command.
    printer.cls()

    // Box width and height are derived as right minus x and bottom minus y, so x 10 and right 110
    // give 100. For barcodes, readable true sends 2 and false sends 0.
    job.elements.forEach { element ->
      when (element) {
        is TsplElement.Text -> printTsplText(printer, element)
        is TsplElement.Image -> {
          // The finally block recycles the loaded bitmap even when the bitmap command throws.
          val bitmap: Bitmap = PrinterBitmapFactory.load(element.uri)
          try {
            printer.bitmap(
                element.xDots,
                element.yDots,
                element.mode.toTsplBitmapMode(),
                element.widthDots,
                bitmap,
                element.algorithm.toAlgorithmType()
            )
          } finally {
            if (!bitmap.isRecycled) bitmap.recycle()
          }
        }
        is TsplElement.RasterScene -> {
          val bitmap: Bitmap = PrinterBitmapFactory.renderScene(context, element.scene)
          try {
            // The scene's own widthDots is passed as the bitmap width, rather than a width taken
            // from the element.
            printer.bitmap(
                element.xDots,
                element.yDots,
                element.mode.toTsplBitmapMode(),
                element.scene.widthDots,
                bitmap,
                element.algorithm.toAlgorithmType()
            )
          } finally {
            if (!bitmap.isRecycled) bitmap.recycle()
          }
        }
        is TsplElement.QrCode -> printer.qrcode(
            element.xDots,
            element.yDots,
            element.errorCorrection,
            element.cellWidth,
            "A",
            element.rotation,
            element.value
        )
        is TsplElement.Barcode -> printer.barcode(
            element.xDots,
            element.yDots,
            element.format.toTsplBarcodeType(),
            element.heightDots,
            if (element.readable) 2 else 0,
            element.rotation,
            2,
            2,
            element.value
        )
        is TsplElement.Line -> printer.bar(element.xDots, element.yDots, element.widthDots, element.heightDots)
        is TsplElement.Box -> printer.box(
            element.xDots,
            element.yDots,
            element.rightDots - element.xDots,
            element.bottomDots - element.yDots,
            element.thicknessDots
        )
      }
    }

    // The print command is issued once, after every element has been sent.
    printer.print(job.copies)
  }

  @Throws(PrinterException::class)
  private fun printTsplText(printer: TSPLPrinter, element: TsplElement.Text) {
    // The exact value "device" uses the printer's font command; every other value rasterizes the
    // text.
    if (element.renderMode == "device") {
      printer.text(
          element.xDots,
          element.yDots,
          element.font.toTsplFont(),
          element.rotation,
          element.scaleX,
          element.scaleY,
          element.text
      )
      return
    }
    // Alignment and weight are applied while rendering, because the bitmap command itself takes no
    // alignment.
    val bitmap =
        PrinterBitmapFactory.renderText(
            element.text,
            element.font,
            element.scaleX,
            element.scaleY,
            element.rotation,
            element.widthDots,
            element.align,
            element.fontWeight,
        )
    try {
      // The command uses the rendered bitmap's actual width, mode 0 and threshold conversion,
      // whatever the element's own mode would be.
      printer.bitmap(
          element.xDots,
          element.yDots,
          0,
          bitmap.width,
          bitmap,
          AlgorithmType.Threshold,
      )
    } finally {
      // The isRecycled check avoids recycling twice.
      if (!bitmap.isRecycled) {
        bitmap.recycle()
      }
    }
  }
}
