/*
 * Wraps one payload in a versioned event and passes the same event map to each listener registered
 * on the session.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.util.Log
import com.facebook.react.bridge.WritableMap

internal class PrinterEventDispatch(
  private val type: String,
  private val payload: WritableMap,
  private val session: PrinterBridgeSession,
) : () -> Unit {
  override fun invoke() {
    val event = PrinterContract.event(type, payload)
    session.listeners.forEach { listener ->
      try {
        listener(event)
      } catch (exception: RuntimeException) {
        Log.w("PrinterBridgeSession", "PrinterBridge event listener failed", exception)
      }
    }
  }
}
