package com.peltaria.picturelive.nativemodules.printer

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.peltaria.stubs.printer.StandInBluetoothPrinter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A JS promise as the bridge would hand it over: remembers how it settled. */
class RecordingPromise : Promise {
  @Volatile var value: Any? = null
  @Volatile var code: String? = null
  @Volatile var settled = false

  override fun resolve(value: Any?) { this.value = value; settled = true }
  override fun reject(code: String, message: String) { this.code = code; settled = true }
  override fun reject(code: String, message: String, throwable: Throwable?) = reject(code, message)
  override fun reject(code: String, message: String, throwable: Throwable?, userInfo: WritableMap?) = reject(code, message)
}

/** Runs the main looper while background work finishes, until [done] holds (5 s at most). */
fun awaitMain(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5_000
  while (!done() && System.currentTimeMillis() < end) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
  shadowOf(Looper.getMainLooper()).idle()
  assertTrue("timed out", done())
}

/** Bluetooth on, permissions granted, and a stand-in receipt printer switched on nearby. */
fun printerInRange(app: Application): StandInBluetoothPrinter {
  shadowOf(app).grantPermissions(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT,
    Manifest.permission.ACCESS_FINE_LOCATION,
  )
  shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
  return StandInBluetoothPrinter("XP-58 stand-in", "66:12:34:56:78:9A", -52).also { it.switchOn(app) }
}
