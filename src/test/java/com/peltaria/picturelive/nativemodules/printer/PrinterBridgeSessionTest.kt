/*
 * Runs the printer screen's flow on PrinterBridgeSession directly, with no React module between:
 * scan, connect, then the connection test ticket, against the printer printerInRange switches on.
 * Each step finishes on background work, so awaitMain pumps the main looper until the step's
 * callback flag is set.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The printer screen's path: scan, connect the printer found, send the connection test ticket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrinterBridgeSessionTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val printer = printerInRange(app)
  private val session = PrinterBridgeSession(app)

  @After
  fun tearDown() {
    session.disconnect()
    printer.switchOff()
  }

  @Test
  fun findsConnectsAndPrintsTheConnectionTestTicket() {
    val found = mutableListOf<PrinterDiscoveryDevice>()
    session.addDiscoveryListener { found += it }
    session.startDiscovery("bluetooth", 12_000L)
    awaitMain { found.isNotEmpty() }
    // Exactly one device may be reported, carrying the printer's address and name.
    val device = found.single()
    assertEquals(printer.address to printer.name, device.id to device.name)

    var connected = false
    session.connectLegacy(device.id, device.name, 5_000L, { connected = true }, { throw it })
    awaitMain { connected }
    // PrinterAppConnection.state is app-wide and must follow the session's connection.
    assertEquals(true to printer.address, PrinterAppConnection.state.connected to PrinterAppConnection.state.address)

    var sent = false
    session.enqueueLegacyConnectionTestTicket(0L, "connection-test-0", { sent = true }, { throw it })
    awaitMain { sent }
    val text = printer.receivedText()
    // receivedText shows control bytes as bracketed hex: the ticket opens with reset, centring,
    // bold and double width and height (GS ! 0x11), and ends with a three-line feed and a partial
    // cut (GS V 1).
    assertTrue(text, text.startsWith("[1B]@[1B]a[01][1B]![08][1D]![11]连接测试\n"))
    assertTrue(text, text.contains("打印时间：1970-01-01"))
    assertTrue(text, text.endsWith("[1B]d[03][1D]V[01]"))
  }
}
