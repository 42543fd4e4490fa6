/*
 * Drives the printer connection screen from MainActivity's start through JsHost. printerInRange
 * makes a printer available for the screen's scan to find. The first test enables GPS, opens the
 * screen and waits for the device list. It then taps connect, waits for the app-level connection
 * and the test button, confirms the test-print dialog, checks the text the printer received, and
 * disconnects. The second test turns both location providers off, takes the screen through pause
 * and resume, and counts the location-settings launches. Each test switches its printer off at the
 * end.
 */
package com.peltaria.picturelive

import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.picturelive.nativemodules.printer.awaitMain
import com.peltaria.picturelive.nativemodules.printer.printerInRange
import com.peltaria.picturelive.ui.activity.PrinterConnectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * J22 from the program's start: JS opens the printer screen, its scan finds the stand-in printer,
 * a tap connects it, and the confirmed connection test sends the ESC/POS test ticket. Waits in
 * src/test/pending until MainApplication and MainActivity compile and CameraPackage registers
 * PrinterBluetoothModule (it passed with those stood up locally).
 */
@RunWith(RobolectricTestRunner::class)
class PrinterScreenTest {
  @Test
  fun connectsAFoundPrinterAndPrintsTheTestTicket() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val printer = printerInRange(app)
    // GPS is on here so that the screen scans instead of opening location settings, which is the
    // case the second test covers.
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
      .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // openPrinterConnection starts the screen by an intent, so the activity is built from the next
    // started intent.
    JsHost(getReactContext()!!).call("PrinterBluetoothModule", "openPrinterConnection", "account-1")
    val intent = shadowOf(app).nextStartedActivity
    val screen = Robolectric.buildActivity(PrinterConnectionActivity::class.java, intent).setup().get()

    // Advances the main clock by 300 ms so delayed main-thread work runs before the device list is
    // polled.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    awaitMain { screen.findViewById<ViewGroup>(R.id.layout_device_list).childCount > 0 }
    val row = screen.findViewById<ViewGroup>(R.id.layout_device_list).getChildAt(0)
    assertEquals(printer.name, row.findViewById<TextView>(R.id.tv_device_name).text.toString())
    // The connected state is read from the application, not the screen, since the connection
    // outlives this activity.
    row.findViewById<TextView>(R.id.tv_connect).performClick()
    awaitMain { app.getPrinterConnectionState().connected }
    // Waits separately for the screen's test button to become enabled before clicking it.
    awaitMain { screen.findViewById<TextView>(R.id.tv_test_connection).isEnabled }

    screen.findViewById<TextView>(R.id.tv_test_connection).performClick()
    // Runs the posted work that shows the dialog, so its fragment can be found by tag.
    ShadowLooper.idleMainLooper()
    val dialog = screen.supportFragmentManager.findFragmentByTag("printer_test_print_dialog") as DialogFragment
    dialog.requireView().findViewById<TextView>(com.peltaria.lib_common.R.id.jdx_alert_dialog_positive).performClick()
    // Waits until bytes have reached the printer and the test button shows the label compared
    // here.
    awaitMain { printer.received().isNotEmpty() && screen.findViewById<TextView>(R.id.tv_test_connection).text == "发送连接测试" }
    println(printer.receivedText())
    assertTrue(printer.receivedText().contains("连接测试"))
    // Disconnects and switches the printer off so neither the connection nor the printer carries
    // into the next test.
    app.disconnectPrinter()
    printer.switchOff()
  }

  @Test
  fun locationSettingsOpenOnceWhenTheUserComesBackWithLocationStillOff() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val printer = printerInRange(app)
    val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    // Both providers are turned off, so location counts as fully off for the screen.
    location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    JsHost(getReactContext()!!).call("PrinterBluetoothModule", "openPrinterConnection", "account-1")
    val intent = shadowOf(app).nextStartedActivity
    // The screen sends the user to the location settings; the user comes back without turning it on.
    Robolectric.buildActivity(PrinterConnectionActivity::class.java, intent).setup().pause().resume()

    // Drains every started activity and counts location-settings intents among them. A count of 1
    // means resuming did not open the settings a second time.
    val opened = generateSequence { shadowOf(app).nextStartedActivity }
      .count { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS }
    assertEquals(1, opened)
    printer.switchOff()
  }
}
