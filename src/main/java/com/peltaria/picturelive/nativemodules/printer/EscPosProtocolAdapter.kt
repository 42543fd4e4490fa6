/*
 * Translates an EscPosJob into calls on a POSPrinter wrapped around an already open device
 * connection. The character set comes from the job settings and is applied, then the printer is
 * initialized, before any command is sent. Commands then go out one by one in list order. Each
 * bitmap is either decoded from a URI or rendered from a scene, and it is recycled after printing
 * even when printing throws.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context
import android.graphics.Bitmap

import java.io.IOException

import net.posprinter.IDeviceConnection
import net.posprinter.POSPrinter

internal object EscPosProtocolAdapter : PrinterProtocolAdapter<EscPosJob> {
  @Throws(PrinterException::class, IOException::class)
  override fun build(context: Context, connection: IDeviceConnection, job: EscPosJob) {
    POSPrinter(connection).run {
      setCharSet(job.settings.encoding)
      initializePrinter()
      job.commands.forEach { command ->
        when (command) {
          is EscPosCommand.Text -> {
            // Bold sets bit 3 (value 8) and underline sets bit 7 (value 128), so both together
            // give 136.
            val style = (if (command.bold) 1 shl 3 else 0) or
              (if (command.underline) 1 shl 7 else 0)
            // The width scale fills the high nibble and the height scale the low nibble, each
            // stored minus one; width 2 and height 3 give (1 shl 4) or 2 = 0x12.
            val size = ((command.widthScale - 1) shl 4) or (command.heightScale - 1)
            printText(command.text, command.align.toPosAlignment(), style, size)
          }
          is EscPosCommand.Image -> {
            val bitmap: Bitmap = PrinterBitmapFactory.load(command.uri)
            try {
              printBitmap(bitmap, command.align.toPosAlignment(), command.widthDots, 0, command.algorithm.toAlgorithmType())
            } finally {
              if (!bitmap.isRecycled) bitmap.recycle()
            }
          }
          is EscPosCommand.RasterScene -> {
            val bitmap: Bitmap = PrinterBitmapFactory.renderScene(context, command.scene)
            try {
              printBitmap(bitmap, command.align.toPosAlignment(), command.widthDots, 0, command.algorithm.toAlgorithmType())
            } finally {
              if (!bitmap.isRecycled) bitmap.recycle()
            }
          }
          is EscPosCommand.QrCode -> {
            printQRCode(command.value, command.moduleSize, command.errorCorrection.toPosQrErrorCorrection(), command.align.toPosAlignment())
          }
          is EscPosCommand.Barcode -> {
            printBarCode(
              command.value,
              command.format.toPosBarcodeType(),
              command.width,
              command.height,
              command.align.toPosAlignment(),
              command.hri.toPosHri()
            )
          }
          is EscPosCommand.SetMotionUnits -> {
            // GS P <x> <y>
            val packet = byteArrayOf(0x1D, 0x50, command.horizontal.toByte(), command.vertical.toByte())
            sendData(packet)
          }
          is EscPosCommand.Feed -> feedLine(command.lines)
          is EscPosCommand.Cut -> {
            val feedDistance = command.feedDistance
            // Only a partial cut with a feed distance uses cutHalfAndFeed. Any other mode,
            // including an unknown string, reaches cutPaper, where only "full" maps to 0.
            if (command.mode == "partial" && feedDistance != null) {
              cutHalfAndFeed(feedDistance)
            } else {
              // 0 = full cut, 1 = partial cut
              cutPaper(if (command.mode == "full") 0 else 1)
            }
          }
        }
      }
    }
  }
}
