/*
 * Builds the WritableMap shapes that go across the React Native bridge for the printer module: the
 * capabilities report, error maps, event envelopes, target records and device records. The
 * capabilities report and every event carry SCHEMA_VERSION, so the JavaScript side can check which
 * shape it received. errorMap and device write explicit nulls instead of leaving keys out, so each
 * key is always present. No function keeps state, and each call creates fresh maps.
 */
package com.peltaria.picturelive.nativemodules.printer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object PrinterContract {
  const val SCHEMA_VERSION = 1
  const val PRINTER_EVENT = "printerEvent"

  /**
   * Bluetooth classic is the only supported transport. Network and USB report supported false with
   * a reason code, and each protocol lists the command or element names it accepts.
   */
  fun capabilities(): WritableMap {
    return Arguments.createMap().apply {
      putInt("schemaVersion", SCHEMA_VERSION)
      putMap("transports", Arguments.createMap().apply {
        putMap("bluetooth", Arguments.createMap().apply {
          putBoolean("supported", true)
          putBoolean("discovery", true)
          putArray("channels", Arguments.createArray().apply { pushString("classic") })
        })
        putMap("network", unsupportedCapability("E_UNSUPPORTED_TRANSPORT"))
        putMap("usb", unsupportedCapability("E_UNSUPPORTED_TRANSPORT"))
      })
      putMap("protocols", Arguments.createMap().apply {
        putMap("escpos", Arguments.createMap().apply {
          putBoolean("supported", true)
          putArray("commands", Arguments.createArray().apply {
            listOf("text", "image", "rasterScene", "qrCode", "barcode", "setMotionUnits", "feed", "cut")
              .forEach(::pushString)
          })
        })
        putMap("tspl", Arguments.createMap().apply {
          putBoolean("supported", true)
          putArray("elements", Arguments.createArray().apply {
            listOf("text", "image", "rasterScene", "qrCode", "barcode", "line", "box")
              .forEach(::pushString)
          })
        })
      })
      putString("sdkVersion", "3.5.8")
    }
  }

  private fun unsupportedCapability(reason: String): WritableMap = Arguments.createMap().apply {
    putBoolean("supported", false)
    putString("reason", reason)
  }

  /**
   * Flattens a PrinterException into a map. A missing operation or nativeCode becomes an explicit
   * null, so every key exists.
   */
  fun errorMap(error: PrinterException, operation: String? = null): WritableMap = Arguments.createMap().apply {
    putString("code", error.code)
    putString("message", error.message)
    if (operation == null) putNull("operation") else putString("operation", operation)
    putBoolean("recoverable", error.recoverable)
    if (error.nativeCode == null) putNull("nativeCode") else putInt("nativeCode", error.nativeCode)
    putMap("details", Arguments.createMap().apply {
      error.details.forEach { (key, value) -> putDetail(this, key, value) }
    })
  }

  /**
   * WritableMap has no long setter, so Long values are stored as doubles, which loses precision
   * above 2^53: 9007199254740993 reads back as 9007199254740992. Values of any type not listed are
   * stored as their toString text.
   */
  private fun putDetail(target: WritableMap, key: String, value: Any?) = when (value) {
    null -> target.putNull(key)
    is Boolean -> target.putBoolean(key, value)
    is Byte -> target.putInt(key, value.toInt())
    is Short -> target.putInt(key, value.toInt())
    is Int -> target.putInt(key, value)
    is Long -> target.putDouble(key, value.toDouble())
    is Float -> target.putDouble(key, value.toDouble())
    is Double -> target.putDouble(key, value)
    is String -> target.putString(key, value)
    else -> target.putString(key, value.toString())
  }

  fun event(type: String, payload: WritableMap): WritableMap = Arguments.createMap().apply {
    putInt("schemaVersion", SCHEMA_VERSION)
    putString("type", type)
    // Milliseconds since the epoch, stored as a double because the map has no long type.
    putDouble("timestamp", System.currentTimeMillis().toDouble())
    putMap("payload", payload)
  }

  fun target(deviceId: String): WritableMap = Arguments.createMap().apply {
    putString("transport", "bluetooth")
    putString("deviceId", deviceId)
  }

  /**
   * Describes a Bluetooth classic device. paired and rssi become explicit nulls when unknown, and
   * classification defaults to "unknown".
   */
  fun device(
    id: String,
    name: String?,
    paired: Boolean? = null,
    rssi: Int? = null,
    classification: String = "unknown",
  ): WritableMap = Arguments.createMap().apply {
    putString("id", id)
    putString("name", name)
    putString("transport", "bluetooth")
    putString("channel", "classic")
    if (paired == null) putNull("paired") else putBoolean("paired", paired)
    if (rssi == null) putNull("rssi") else putInt("rssi", rssi)
    putString("classification", classification)
  }
}
