/*
 * Drives PrinterBridgeModule as JS would, with option and job maps built in Kotlin and results
 * read from a RecordingPromise, against a Bluetooth printer whose received bytes are compared with
 * the exact ESC/POS or TSPL stream expected. Printing tests connect first; the after-hook
 * disconnects the runtime from PrinterBridgeRuntime.get(app) and switches the printer off, so no
 * test inherits a connection. Connecting and printing settle from background work and are awaited
 * with awaitMain, while rejections are read as soon as print returns.
 */
package com.peltaria.picturelive.nativemodules

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.peltaria.picturelive.nativemodules.printer.PrinterBridgeRuntime
import com.peltaria.picturelive.nativemodules.printer.RecordingPromise
import com.peltaria.picturelive.nativemodules.printer.awaitMain
import com.peltaria.picturelive.nativemodules.printer.printerInRange
import com.peltaria.stubs.printer.StandInBluetoothPrinter
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import net.posprinter.POSConnect
import net.posprinter.TSPLPrinter
import net.posprinter.connection.ConnectionWrapper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * A plain Application replaces the app's own, so the program's start code does not run for these
 * tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrinterBridgeModuleTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val module = PrinterBridgeModule(ReactApplicationContext(app))
  private lateinit var printer: StandInBluetoothPrinter

  @Before
  fun setUp() {
    // Runs before every test, even those that never connect, so tearDown always has a printer to
    // switch off.
    printer = printerInRange(app)
  }

  @After
  fun tearDown() {
    PrinterBridgeRuntime.get(app).disconnect()
    printer.switchOff()
  }

  /**
   * Arguments.makeNativeMap turns nested Kotlin maps and lists into nested readable maps and
   * arrays, the shape a JS object arrives in.
   */
  private fun js(vararg entries: Pair<String, Any?>): ReadableMap = Arguments.makeNativeMap(mapOf(*entries))

  private fun connect() {
    val promise = RecordingPromise()
    module.connectTarget(
      js("transport" to "bluetooth", "deviceId" to printer.address, "name" to printer.name),
      js("timeoutMs" to 5000),
      promise,
    )
    awaitMain { promise.settled }
    // A null code means the promise resolved; a rejection also sets settled, so waiting alone does
    // not prove the connection.
    assertEquals(null, promise.code)
  }

  private fun print(job: ReadableMap): RecordingPromise =
    RecordingPromise().also { promise ->
      module.print(job, promise)
      awaitMain { promise.settled }
    }

  @Test
  fun printsATsplLabelOnTheConnectedPrinter() {
    connect()

    val promise = print(js(
      "schemaVersion" to 1, "jobId" to "label-1", "protocol" to "tspl", "copies" to 2,
      "settings" to mapOf(
        "dpi" to 203, "widthMm" to 40, "heightMm" to 30, "speed" to 4, "density" to 8,
        "media" to mapOf("type" to "gap", "gapMm" to 2, "offsetMm" to 0),
      ),
      "elements" to listOf(
        mapOf("type" to "text", "xDots" to 10, "yDots" to 10, "text" to "Hello", "font" to "12x20", "renderMode" to "device"),
        mapOf("type" to "qrCode", "xDots" to 10, "yDots" to 60, "value" to "https://p.example/a/1"),
        mapOf("type" to "box", "xDots" to 0, "yDots" to 0, "rightDots" to 300, "bottomDots" to 200, "thicknessDots" to 2),
      ),
    ))

    assertEquals(null, promise.code)
    // Settings come first and elements follow in job order: device font "12x20" is sent as TSPL
    // font "2", the QR code gets level M and cell size 4 though the job names neither, the box's
    // right and bottom dots are its end corner, and copies 2 ends it as PRINT 2.
    assertEquals(
      "SIZE 40.0 mm,30.0 mm\r\nGAP 2.0 mm,0.0 mm\r\nSPEED 4.0\r\nDENSITY 8\r\nDIRECTION 0,0\r\nREFERENCE 0,0\r\nCLS\r\n" +
        "TEXT 10,10,\"2\",0,1,1,\"Hello\"\r\nQRCODE 10,60,M,4,A,0,\"https://p.example/a/1\"\r\n" +
        "BOX 0,0,300,200,2\r\nPRINT 2\r\n",
      String(printer.received(), Charsets.US_ASCII),
    )
    // The byte count the promise resolves with must equal everything the printer received.
    assertEquals(printer.received().size, (promise.value as ReadableMap).getInt("bytes"))
  }

  @Test
  fun tsplByteBuildersGiveWholeCommandsInMillimetres() {
    // The device is never connected: these builders only make bytes, each a whole CRLF-ended
    // command with millimetres written to one decimal.
    val tspl = TSPLPrinter(POSConnect.createDevice(POSConnect.DEVICE_TYPE_BLUETOOTH))

    assertEquals(
      listOf("SIZE 40.0 mm,30.0 mm\r\n", "GAP 2.0 mm,0.0 mm\r\n", "BLINE 3.0 mm,1.0 mm\r\n", "CLS\r\n"),
      listOf(tspl.getSizeMmData(40.0, 30.0), tspl.getGapMmData(2.0, 0.0), tspl.getBlineMmData(3.0, 1.0), tspl.getClsData())
        .map { String(it, Charsets.US_ASCII) },
    )
  }

  @Test
  fun readsTheWholeMileageWhenThePrinterAnswersWithADecimal() {
    // The posprinter library is set up with the application before any link is used.
    POSConnect.init(app)
    val link = AnsweringLink("MILAGE = 12.5\r\n")
    assertTrue(link.connectSync("", null))

    var mileage: Int? = null
    // The printer answers "MILAGE = 12.5"; the callback must still fire, with the whole part 12.
    TSPLPrinter(link).getMileage { mileage = it }
    awaitMain { mileage != null }
    link.close()
    assertEquals(12, mileage)
  }

  /** A printer link whose device answers each query it is sent with [reply]. */
  private class AnsweringLink(private val reply: String) : ConnectionWrapper() {
    override fun open(info: String) {
      // Bytes written to the device are dropped, and each flush pushes the reply into the pipe the
      // link reads, so every query ending in a flush gets one answer.
      val fromDevice = PipedOutputStream()
      val toDevice = object : OutputStream() {
        override fun write(b: Int) {}
        override fun flush() = fromDevice.write(reply.toByteArray())
      }
      attach(PipedInputStream(fromDevice), toDevice, fromDevice)
    }

    override fun getConnectType() = POSConnect.DEVICE_TYPE_BLUETOOTH
  }

  @Test
  fun printsAnEscPosReceiptOnTheConnectedPrinter() {
    connect()

    val promise = print(js(
      "schemaVersion" to 1, "jobId" to "receipt-1", "protocol" to "escpos",
      "settings" to mapOf("dpi" to 203, "widthDots" to 384, "encoding" to "GB18030"),
      "commands" to listOf(
        mapOf("type" to "text", "text" to "Hi\n", "align" to "center", "bold" to true, "widthScale" to 2),
        mapOf("type" to "qrCode", "value" to "ABC", "moduleSize" to 4, "errorCorrection" to "L"),
        mapOf("type" to "feed", "lines" to 2),
        mapOf("type" to "cut", "mode" to "full"),
      ),
    ))

    assertEquals(null, promise.code)
    val esc = 0x1B
    val gs = 0x1D
    // ESC @ resets; the text sets centre (ESC a 1), bold (ESC ! 0x08) and double width (GS ! 0x10,
    // width factor minus one in the high nibble); centring is sent again before the QR code, whose
    // GS ( k blocks set model 2, module size 4, level L as '0', store the data (length 6 = 3 +
    // "ABC") and print it; ESC d 2 feeds two lines and GS V 0 cuts fully.
    val expected = intArrayOf(
      esc, '@'.code,
      esc, 'a'.code, 1, esc, '!'.code, 0x08, gs, '!'.code, 0x10, 'H'.code, 'i'.code, '\n'.code,
      esc, 'a'.code, 1,
      gs, '('.code, 'k'.code, 4, 0, '1'.code, 'A'.code, '2'.code, 0,
      gs, '('.code, 'k'.code, 3, 0, '1'.code, 'C'.code, 4,
      gs, '('.code, 'k'.code, 3, 0, '1'.code, 'E'.code, '0'.code,
      gs, '('.code, 'k'.code, 6, 0, '1'.code, 'P'.code, '0'.code, 'A'.code, 'B'.code, 'C'.code,
      gs, '('.code, 'k'.code, 3, 0, '1'.code, 'Q'.code, '0'.code,
      esc, 'd'.code, 2,
      gs, 'V'.code, 0,
    ).map { it.toByte() }.toByteArray()
    assertArrayEquals(expected, printer.received())
  }

  /**
   * Native graphics so the bitmap holds really drawn pixels.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun rendersARasterSceneAsAPng() {
    val promise = RecordingPromise()
    module.renderRasterScene(js(
      "schemaVersion" to 1,
      "raster" to mapOf("widthDots" to 64, "heightDots" to 32),
      "elements" to listOf(
        mapOf("type" to "line", "boxDots" to mapOf("x" to 0, "y" to 10, "width" to 64, "height" to 2)),
        mapOf("type" to "qrMatrix", "cellWidth" to 4, "matrix" to listOf("10", "01"),
          "boxDots" to mapOf("x" to 40, "y" to 20, "width" to 8, "height" to 8)),
        mapOf("type" to "text", "text" to "A", "font" to "8x12", "boxDots" to mapOf("x" to 12, "y" to 0, "width" to 20, "height" to 10)),
        mapOf("type" to "text", "text" to "B", "fontWeight" to "bold", "boxDots" to mapOf("x" to 12, "y" to 14, "width" to 20, "height" to 18)),
      ),
    ), promise)
    // Both weights come from the app's receipt font assets, with no fallback to the system font.
    assertEquals(listOf<String>(), ShadowLog.getLogsForTag("PrinterBridge").map { it.msg })

    val result = promise.value as ReadableMap
    val uri = result.getString("uri")!!
    // The result is a PNG data URI whose payload must start with the PNG signature and decode to
    // the 64 by 32 raster.
    assertTrue(uri.startsWith("data:image/png;base64,"))
    val png = Base64.decode(uri.substringAfter(","), Base64.DEFAULT)
    assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
    val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
    assertEquals(64 to 32, bitmap.width to bitmap.height)
    // (5,11) lies in the 2-dot line from y 10 and is black; (5,5) is above it and left of the text
    // at x 12, so white; QR cells are 4 dots wide from (40,20), so (41,21) falls in row "10"'s
    // first cell, black, and (45,21) in its second, white.
    assertEquals(Color.BLACK, bitmap.getPixel(5, 11))
    assertEquals(Color.WHITE, bitmap.getPixel(5, 5))
    assertEquals(Color.BLACK, bitmap.getPixel(41, 21))
    assertEquals(Color.WHITE, bitmap.getPixel(45, 21))
  }

  @Test
  fun rejectsBadJobsWithTheirErrorCodes() {
    val escpos = mapOf("dpi" to 203, "widthDots" to 384, "encoding" to "GB18030")
    val tspl = mapOf(
      "dpi" to 203, "widthMm" to 40, "heightMm" to 30, "speed" to 4, "density" to 8,
      "media" to mapOf("type" to "gap", "gapMm" to 2, "offsetMm" to 0),
    )
    fun escposJob(vararg commands: Map<String, Any>) =
      js("schemaVersion" to 1, "jobId" to "j", "protocol" to "escpos", "settings" to escpos, "commands" to commands.toList())
    fun tsplJob(settings: Map<String, Any> = tspl, vararg elements: Map<String, Any>) =
      js("schemaVersion" to 1, "jobId" to "j", "protocol" to "tspl", "settings" to settings, "copies" to 1, "elements" to elements.toList())
    // Wraps one element in a 100 by 50 raster scene sent as an ESC/POS command, so scene checks
    // run inside print.
    val scene = { element: Map<String, Any> ->
      mapOf("type" to "rasterScene", "widthDots" to 100, "scene" to mapOf(
        "schemaVersion" to 1, "raster" to mapOf("widthDots" to 100, "heightDots" to 50), "elements" to listOf(element)))
    }

    // Each case breaks one rule, for example schemaVersion 2 or 1.5, a blank jobId, timeoutMs 0,
    // no commands, an image 385 dots wide on a 384-dot receipt, an image by http address, a line
    // from x 90 with width 20 reaching 110 on a 100-dot raster, matrix rows of lengths 2 and 1, a
    // box whose right edge equals its left, and rotation 45.
    val cases = listOf(
      "E_INVALID_JOB" to js("schemaVersion" to 2, "jobId" to "j", "protocol" to "escpos"),
      "E_INVALID_JOB" to js("schemaVersion" to 1, "jobId" to "  ", "protocol" to "escpos"),
      "E_INVALID_JOB" to js("schemaVersion" to 1.5, "jobId" to "j", "protocol" to "escpos"),
      "E_UNSUPPORTED_PROTOCOL" to js("schemaVersion" to 1, "jobId" to "j", "protocol" to "zpl"),
      "E_INVALID_JOB" to js("schemaVersion" to 1, "jobId" to "j", "protocol" to "escpos", "options" to mapOf("timeoutMs" to 0)),
      "E_INVALID_JOB" to escposJob(),
      "E_INVALID_JOB" to escposJob(mapOf("type" to "cut", "mode" to "full", "feedDistance" to 3)),
      "E_INVALID_JOB" to escposJob(mapOf("type" to "image", "uri" to "data:image/png;base64,AA==", "widthDots" to 385)),
      "E_INVALID_JOB" to escposJob(mapOf("type" to "image", "uri" to "http://x/a.png", "widthDots" to 100)),
      "E_UNSUPPORTED_COMMAND" to escposJob(mapOf("type" to "beep")),
      "E_INVALID_JOB" to escposJob(scene(mapOf("type" to "line", "boxDots" to mapOf("x" to 90, "y" to 0, "width" to 20, "height" to 1)))),
      "E_INVALID_JOB" to escposJob(scene(mapOf("type" to "qrMatrix", "cellWidth" to 1, "matrix" to listOf("10", "1"),
        "boxDots" to mapOf("x" to 0, "y" to 0, "width" to 10, "height" to 10)))),
      "E_UNSUPPORTED_COMMAND" to tsplJob(tspl + ("media" to mapOf("type" to "bline", "gapMm" to 2, "offsetMm" to 0)),
        mapOf("type" to "line", "xDots" to 0, "yDots" to 0, "widthDots" to 1, "heightDots" to 1)),
      "E_INVALID_JOB" to tsplJob(tspl, mapOf("type" to "box", "xDots" to 50, "yDots" to 0, "rightDots" to 50, "bottomDots" to 10, "thicknessDots" to 1)),
      "E_INVALID_JOB" to tsplJob(tspl, mapOf("type" to "ellipse", "yDots" to 0)),
      "E_INVALID_JOB" to tsplJob(tspl, mapOf("type" to "text", "xDots" to 0, "yDots" to 0, "text" to "a", "rotation" to 45, "renderMode" to "device")),
    )
    // Promises are checked without waiting, so each rejection must settle before print returns;
    // the index names the failing case.
    cases.forEachIndexed { index, (code, job) ->
      val promise = RecordingPromise()
      module.print(job, promise)
      assertEquals("case $index", code, promise.code)
    }
  }
}
