/*
 * Exposes one printer session to React Native JavaScript. Each bridge method checks its arguments,
 * calls the session, and settles the JS promise with the result or with a reject built from a
 * PrinterException. Any other throwable is first turned into a PrinterException whose code depends
 * on the operation name. Session events reach JS as "printerEvent" only while at least one JS
 * listener is registered. addListener, removeListeners and invalidate keep that count and the
 * attach flag consistent under one lock. Raster scenes are rendered to PNG and returned as a
 * base64 data URI with their dot size.
 */
package com.peltaria.picturelive.nativemodules

import android.util.Base64
import com.peltaria.picturelive.nativemodules.printer.PrinterBridgeRuntime
import com.peltaria.picturelive.nativemodules.printer.PrinterBridgeSession
import com.peltaria.picturelive.nativemodules.printer.PrinterContract
import com.peltaria.picturelive.nativemodules.printer.PrinterException
import com.peltaria.picturelive.nativemodules.printer.PrinterJobParser
import com.peltaria.picturelive.nativemodules.printer.renderReceiptRasterScenePng
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class PrinterBridgeModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {
  /**
   * The session is fetched on first use, so building the module does not touch the runtime; every
   * method below shares this one instance.
   */
  private val session: PrinterBridgeSession by lazy {
    PrinterBridgeRuntime.get(reactContext.applicationContext)
  }

  /**
   * Guards listenerCount and forwardsSessionEvents together, so the count and the attach state
   * always change as one step.
   */
  private val listenerLock = Any()
  private var listenerCount: Int = 0
  /**
   * True while sessionEventListener is registered on the session; it keeps the same listener from
   * being added twice.
   */
  private var forwardsSessionEvents: Boolean = false

  /**
   * Events that arrive after the React instance is gone are dropped, so nothing is emitted into a
   * torn-down JS runtime.
   */
  private val sessionEventListener: (WritableMap) -> Unit = eventListener@ { event ->
    if (!reactContext.hasActiveReactInstance()) {
      return@eventListener
    }

    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(PRINTER_EVENT_NAME, event)
  }

  override fun getName(): String = MODULE_NAME

  @ReactMethod
  fun addListener(eventName: String) {
    // Other event names are ignored and do not count toward listenerCount.
    if (eventName != PRINTER_EVENT_NAME) {
      return
    }

    synchronized(listenerLock) {
      listenerCount = listenerCount + 1

      // Only the first counted listener attaches the forwarder. For example, three addListener
      // calls attach once and leave the count at 3.
      if (!forwardsSessionEvents) {
        session.addListener(sessionEventListener)
        forwardsSessionEvents = true
      }
    }
  }

  @ReactMethod
  fun removeListeners(count: Double) {
    // JS sends a double, so fractions are truncated and negatives become 0.
    val removeCount: Int = count.toInt().coerceAtLeast(0)

    synchronized(listenerLock) {
      // The count is clamped, so removing 5 from 2 leaves 0 rather than -3, and reaching 0
      // detaches the forwarder.
      listenerCount = (listenerCount - removeCount).coerceAtLeast(0)

      if (listenerCount == 0) {
        detachEventForwarderLocked()
      }
    }
  }

  @ReactMethod
  fun getCapabilities(
    promise: Promise,
  ) {
    resolveOperation("getCapabilities", promise) {
      session.getCapabilities()
    }
  }

  @ReactMethod
  fun getSnapshot(
    promise: Promise,
  ) {
    resolveOperation("getSnapshot", promise) {
      session.getSnapshot()
    }
  }

  @ReactMethod
  fun startDiscovery(
    options: ReadableMap,
    promise: Promise,
  ) {
    // Both fields are checked before the session is called; a bad value rejects with
    // E_INVALID_ARGUMENT through resolveOperation.
    resolveOperation("startDiscovery", promise) {
      session.startDiscovery(
        transport = options.readRequiredString(
          key = "transport",
          operation = "startDiscovery",
        ),
        timeoutMs = options.readPositiveLong(
          key = "timeoutMs",
          operation = "startDiscovery",
        ),
      )
    }
  }

  @ReactMethod
  fun stopDiscovery(
    discoveryId: String,
    promise: Promise,
  ) {
    resolveOperation("stopDiscovery", promise) {
      // Whitespace-only ids are rejected as well as the empty string.
      if (discoveryId.isBlank()) {
        throw PrinterException(
          code = "E_INVALID_ARGUMENT",
          message = "discoveryId 必须是非空字符串",
          details = mapOf("field" to "discoveryId"),
        )
      }

      session.stopDiscovery(discoveryId)
    }
  }

  @ReactMethod
  fun connectTarget(
    target: ReadableMap,
    options: ReadableMap,
    promise: Promise,
  ) {
    val operation: String = "connect"

    // The connect result comes through the callbacks, not a return value. This catch only sees
    // errors thrown synchronously, such as an invalid timeoutMs, which is read before
    // session.connect runs.
    try {
      session.connect(
        target = target,
        timeoutMs = options.readPositiveLong(
          key = "timeoutMs",
          operation = operation,
        ),
        onSuccess = promise::resolve,
        onFailure = { error ->
          rejectOperation(
            promise = promise,
            operation = operation,
            error = error,
          )
        },
      )
    } catch (error: Throwable) {
      rejectOperation(
        promise = promise,
        operation = operation,
        error = error.normalizeUnexpectedError(operation),
      )
    }
  }

  @ReactMethod
  fun disconnectPrinter(
    promise: Promise,
  ) {
    val operation: String = "disconnect"

    try {
      // Resolves with true once disconnect returns without throwing.
      session.disconnect()
      promise.resolve(true)
    } catch (error: Throwable) {
      rejectOperation(
        promise = promise,
        operation = operation,
        error = error.normalizeUnexpectedError(operation),
      )
    }
  }

  @ReactMethod
  fun print(
    job: ReadableMap,
    promise: Promise,
  ) {
    val operation: String = "print"

    try {
      // As with connect, the outcome arrives through the callbacks; the raw job map goes to the
      // session unparsed.
      session.enqueuePrint(
        job = job,
        onSuccess = promise::resolve,
        onFailure = { error ->
          rejectOperation(
            promise = promise,
            operation = operation,
            error = error,
          )
        },
      )
    } catch (error: Throwable) {
      rejectOperation(
        promise = promise,
        operation = operation,
        error = error.normalizeUnexpectedError(operation),
      )
    }
  }

  @ReactMethod
  fun renderRasterScene(
    scene: ReadableMap,
    promise: Promise,
  ) {
    val operation: String = "renderRasterScene"

    try {
      // Parse and render failures both land in the catch, where any non-PrinterException becomes a
      // non-recoverable E_IMAGE_LOAD_FAILED.
      val rasterScene = PrinterJobParser.parseRasterScene(scene)
      val pngBytes: ByteArray = renderReceiptRasterScenePng(
        context = reactContext.applicationContext,
        scene = rasterScene,
      )
      // Resolves {uri, widthDots, heightDots}. The sizes come from the parsed scene, not the PNG.
      // NO_WRAP keeps line breaks out of the data URI.
      val result: WritableMap = Arguments.createMap().apply {
        putString(
          URI_JSON_KEY,
          "$PNG_DATA_URI_PREFIX${Base64.encodeToString(pngBytes, Base64.NO_WRAP)}",
        )
        putInt(WIDTH_DOTS_JSON_KEY, rasterScene.widthDots)
        putInt(HEIGHT_DOTS_JSON_KEY, rasterScene.heightDots)
      }
      promise.resolve(result)
    } catch (error: Throwable) {
      rejectOperation(
        promise = promise,
        operation = operation,
        error = error.normalizeUnexpectedError(operation),
      )
    }
  }

  override fun invalidate() {
    // Resets the count and detaches the forwarder, so the session stops calling into this module
    // after teardown.
    synchronized(listenerLock) {
      listenerCount = 0
      detachEventForwarderLocked()
    }
    super.invalidate()
  }

  /**
   * The caller must hold listenerLock. The method does nothing when the forwarder is not attached.
   */
  private fun detachEventForwarderLocked() {
    if (!forwardsSessionEvents) {
      return
    }

    session.removeListener(sessionEventListener)
    forwardsSessionEvents = false
  }

  /**
   * Runs block synchronously and resolves with whatever it returns, so it suits only session calls
   * that finish before returning.
   */
  private inline fun resolveOperation(
    operation: String,
    promise: Promise,
    block: () -> Any?,
  ) {
    try {
      promise.resolve(block())
    } catch (error: Throwable) {
      rejectOperation(
        promise = promise,
        operation = operation,
        error = error.normalizeUnexpectedError(operation),
      )
    }
  }

  /**
   * Rejects with the error's code and message, plus a userInfo map that PrinterContract.errorMap
   * builds for this operation.
   */
  private fun rejectOperation(
    promise: Promise,
    operation: String,
    error: PrinterException,
  ) {
    promise.reject(
      error.code,
      error.message,
      error,
      PrinterContract.errorMap(
        error = error,
        operation = operation,
      ),
    )
  }

  /**
   * PrinterExceptions pass through unchanged. Any other throwable gets a code chosen by operation.
   * For example, an IllegalStateException during "print" becomes a recoverable E_SEND_FAILED whose
   * details name IllegalStateException. getCapabilities and getSnapshot fall to else and report
   * E_INVALID_ARGUMENT, non-recoverable.
   */
  private fun Throwable.normalizeUnexpectedError(operation: String): PrinterException {
    if (this is PrinterException) {
      return this
    }

    return PrinterException(
      code = when (operation) {
        "startDiscovery", "stopDiscovery" -> "E_DISCOVERY_FAILED"
        "connect" -> "E_CONNECT_FAILED"
        "disconnect" -> "E_DISCONNECTED"
        "print" -> "E_SEND_FAILED"
        "renderRasterScene" -> "E_IMAGE_LOAD_FAILED"
        else -> "E_INVALID_ARGUMENT"
      },
      message = message ?: "$operation 执行失败",
      recoverable = operation in setOf(
        "startDiscovery",
        "stopDiscovery",
        "connect",
        "disconnect",
        "print",
      ),
      details = mapOf("nativeException" to javaClass.simpleName),
    )
  }

  private fun ReadableMap.readRequiredString(
    key: String,
    operation: String,
  ): String {
    // Missing, null and non-string values are all rejected before the value is read.
    if (!hasKey(key) || isNull(key) || getType(key) != ReadableType.String) {
      throw invalidArgument(
        operation = operation,
        field = key,
        message = "$key 必须是非空字符串",
      )
    }

    // The value is trimmed, so "  abc " returns "abc" and whitespace-only input is rejected below.
    val value: String = getString(key)?.trim().orEmpty()

    if (value.isEmpty()) {
      throw invalidArgument(
        operation = operation,
        field = key,
        message = "$key 必须是非空字符串",
      )
    }

    return value
  }

  private fun ReadableMap.readPositiveLong(
    key: String,
    operation: String,
  ): Long {
    if (!hasKey(key) || isNull(key) || getType(key) != ReadableType.Number) {
      throw invalidArgument(
        operation = operation,
        field = key,
        message = "$key 必须是正整数",
      )
    }

    // JS numbers arrive as doubles, so whole-number checks happen here.
    val value: Double = getDouble(key)

    // This rejects 1500.5, 0, -1, NaN, infinities and anything above Long.MAX_VALUE as a double,
    // while 3000.0 passes and returns 3000L.
    if (
      value.isInfinite() ||
      value.isNaN() ||
      value % 1.0 != 0.0 ||
      value <= 0.0 ||
      value > Long.MAX_VALUE.toDouble()
    ) {
      throw invalidArgument(
        operation = operation,
        field = key,
        message = "$key 必须是正整数",
        value = value,
      )
    }

    return value.toLong()
  }

  /**
   * Builds the exception without throwing it. Details carry the operation, the field and the bad
   * value, which stays null when the type itself was wrong.
   */
  private fun invalidArgument(
    operation: String,
    field: String,
    message: String,
    value: Any? = null,
  ): PrinterException {
    return PrinterException(
      code = "E_INVALID_ARGUMENT",
      message = message,
      details = mapOf(
        "operation" to operation,
        "field" to field,
        "value" to value,
      ),
    )
  }

  companion object {
    private const val MODULE_NAME: String = "PrinterBridge"
    private const val PRINTER_EVENT_NAME: String = "printerEvent"
    private const val URI_JSON_KEY: String = "uri"
    private const val WIDTH_DOTS_JSON_KEY: String = "widthDots"
    private const val HEIGHT_DOTS_JSON_KEY: String = "heightDots"
    private const val PNG_DATA_URI_PREFIX: String = "data:image/png;base64,"
  }
}
