/*
 * Turns drone page, SDK, preview and prerequisite signals into local log lines, analytics events
 * sent to JS, and throttled requests for JS to pull logs. A DroneDiagnosticReporter belongs to one
 * page context and remembers the last status reported in each area, so only transitions are logged
 * and tracked. When the aircraft stays in PENDING_PRODUCT_TYPE, a delayed main-looper runnable
 * reports a timeout, and close() cancels it. The analytics and log-upload paths live in the
 * companion, so the upload throttle timestamp is shared by every reporter and by
 * trackDroneDiagnosticEvent.
 */
package com.peltaria.live.drone.diagnostics

import android.os.Handler
import android.os.Looper
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.lib_dji.DjiFocusMode
import com.peltaria.lib_dji.DjiPreviewStatus
import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import java.util.Locale

/**
 * Tracks an event without a reporter instance. Caller fields are merged after the base three, so a
 * caller key such as album_id replaces the default, and a null album is sent as "".
 */
internal fun trackDroneDiagnosticEvent(
    eventName: String,
    scene: DroneDiagnosticScene,
    albumId: String?,
    fields: Map<String, Any?> = emptyMap(),
    isRealTime: Boolean = true
) {
    DroneDiagnosticReporter.trackEvent(
        eventName,
        mapOf(
            "scene" to scene.value,
            // Always reported empty; no session id is sent.
            "page_session_id_hash" to "",
            "album_id" to (albumId ?: "")
        ) + fields,
        isRealTime
    )
}

/**
 * Not synchronized: the last-seen fields are plain vars, and the timeout runnable reads them on
 * the main looper.
 */
class DroneDiagnosticReporter(private val context: DroneDiagnosticContext) {

  /**
   * Posts the aircraft pending timeout; the runnable later reads closed and lastAircraftStatus on
   * the main thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Key of the last reported prerequisite block. It is null until the first block and again after
   * onPrerequisiteReady, so the next block is always reported.
   */
  private var lastPrerequisiteBlock: String? = null
  /**
   * The last-seen status fields start as null, so the first onSdkState always logs all three
   * areas.
   */
  private var lastRegistrationStatus: DjiRegistrationStatus? = null
  private var lastControllerStatus: DroneControllerDiagnosticStatus? = null
  private var lastAircraftStatus: DroneAircraftDiagnosticStatus? = null
  private var lastPreviewSignature: String? = null
  /**
   * Kept so clearAircraftPendingTimeout can remove the exact runnable that was posted.
   */
  private var aircraftPendingTimeout: Runnable? = null
  /**
   * Set by close() and checked only by the timeout runnable; the other methods keep logging after
   * close.
   */
  private var closed = false

  /**
   * Caller fields are merged after commonFields and can replace scene, page_session_id_hash or
   * album_id.
   */
  fun logPage(event: String, fields: Map<String, Any?> = emptyMap()) {
    DroneDiagnosticFileLogger.info("DRONE_PAGE", event, commonFields() + fields)
  }

  fun onPrerequisiteBlocked(stage: String, message: String, throwable: Throwable? = null) {
    // Repeated reports of the same block are ignored.
    val key = "$stage|$message"
    // Only the most recent key is kept. Blocks "a", "b", "a" in turn are all reported, while "a"
    // twice in a row is reported once.
    if (lastPrerequisiteBlock == key) return
    lastPrerequisiteBlock = key
    val fields = commonFields() + mapOf("stage" to stage, "message" to message, "result" to "blocked")
    DroneDiagnosticFileLogger.warn("DRONE_PREREQUISITE", "blocked", fields, throwable)
    track("SAASCN_APP_LIVEPHOTO_DJI_PREREQUISITE_BLOCKED", fields)
    // Only the stages listed in shouldUploadLogForPrerequisite escalate to a log-upload request;
    // other stages are logged and tracked only.
    if (shouldUploadLogForPrerequisite(stage)) {
      requestLogUpload("DJI 前置条件阻塞: $message", fields)
    }
  }

  fun onPrerequisiteReady() {
    lastPrerequisiteBlock = null
    DroneDiagnosticFileLogger.info(
      "DRONE_PREREQUISITE",
      "ready",
      commonFields() + mapOf("result" to "success")
    )
  }

  fun onRuntimeInstallStart() {
    DroneDiagnosticFileLogger.info(
      "DRONE_PREREQUISITE",
      "runtime_install_start",
      commonFields()
    )
  }

  fun onRuntimeInstallSuccess() {
    DroneDiagnosticFileLogger.info(
      "DRONE_PREREQUISITE",
      "runtime_install_success",
      commonFields() + mapOf("result" to "success")
    )
  }

  /**
   * A runtime install failure always requests a log upload, subject to the shared throttle.
   */
  fun onRuntimeInstallFailure(throwable: Throwable) {
    val fields = commonFields() + mapOf("result" to "failure")
    DroneDiagnosticFileLogger.error(
      "DRONE_PREREQUISITE",
      "runtime_install_failure",
      fields,
      throwable
    )
    requestLogUpload("DJI SDK 运行库安装失败: ${errorMessage(throwable)}", fields)
  }

  fun onSdkInitializeRequested() {
    DroneDiagnosticFileLogger.info("DRONE_SDK", "initialize_requested", commonFields())
  }

  /**
   * A bootstrap failure is logged at error level and requests a log upload with the same fields.
   */
  fun onSdkBootstrapFailure(throwable: Throwable) {
    val fields = commonFields() + mapOf("result" to "failure")
    DroneDiagnosticFileLogger.error("DRONE_SDK", "bootstrap_failure", fields, throwable)
    requestLogUpload("DJI SDK 初始化失败: ${errorMessage(throwable)}", fields)
  }

  fun onSdkState(
    state: DjiSdkState,
    controllerConnected: Boolean,
    productConnected: Boolean,
  ) {
    // Fields are built once and shared. Registration, controller and aircraft each compare against
    // their own last-seen value, so a change in one does not re-log the others.
    val fields = sdkFields(state, controllerConnected, productConnected)
    logRegistrationIfChanged(state.registrationStatus, fields)
    logControllerIfChanged(state, controllerConnected, fields)
    logAircraftIfChanged(state, controllerConnected, productConnected, fields)
  }

  fun onPreviewSurfaceChanged(width: Int, height: Int) {
    DroneDiagnosticFileLogger.info(
      "DRONE_PREVIEW",
      "surface_changed",
      commonFields() + mapOf("width" to width, "height" to height)
    )
  }

  fun onPreviewUnbind(reason: String) {
    DroneDiagnosticFileLogger.info(
      "DRONE_PREVIEW",
      "unbind",
      commonFields() + mapOf("reason" to reason)
    )
  }

  /**
   * Each bind is logged with no deduplication, unlike onPreviewState.
   */
  fun onPreviewBind(width: Int, height: Int, status: DjiPreviewStatus) {
    DroneDiagnosticFileLogger.info(
      "DRONE_PREVIEW",
      "bind",
      commonFields() + mapOf("width" to width, "height" to height, "status" to status.eventValue())
    )
  }

  /**
   * The signature joins status name, message, focus mode name and the connection flag with "|",
   * and a repeat of the last signature is dropped.
   */
  fun onPreviewState(
    status: DjiPreviewStatus,
    message: String,
    focusMode: DjiFocusMode,
    productConnected: Boolean,
  ) {
    // Only log when the preview state actually changes.
    val signature = listOf(
      status.name,
      message,
      focusMode.name,
      productConnected.toString(),
    ).joinToString("|")
    if (lastPreviewSignature == signature) return
    lastPreviewSignature = signature

    val fields = commonFields() + mapOf(
      "status" to status.eventValue(),
      "result" to status.diagnosticResult(),
      "message" to message,
      "focus_mode" to focusMode.eventValue(),
      "aircraft_connected" to productConnected,
    )
    // Only ERROR requests a log upload. A blank message falls back to the status value, for
    // example "error".
    if (status == DjiPreviewStatus.ERROR) {
      DroneDiagnosticFileLogger.warn("DRONE_PREVIEW", "state", fields)
      requestLogUpload("DJI 预览画面异常: ${message.ifBlank { status.eventValue() }}", fields)
    } else {
      DroneDiagnosticFileLogger.info("DRONE_PREVIEW", "state", fields)
    }
  }

  fun onPreviewRefresh(status: DjiPreviewStatus) {
    val fields = commonFields() + mapOf(
      "status" to status.eventValue(),
      "action" to "manual_refresh",
    )
    DroneDiagnosticFileLogger.info("DRONE_PREVIEW", "refresh", fields)
  }

  fun onLowBatteryDialogFailure(throwable: Throwable) {
    DroneDiagnosticFileLogger.warn(
      "DRONE_PREVIEW",
      "low_battery_dialog_failure",
      commonFields(),
      throwable
    )
  }

  /**
   * Cancels the pending aircraft timeout. It does not stop later calls from logging or tracking.
   */
  fun close() {
    closed = true
    clearAircraftPendingTimeout()
  }

  /**
   * Only INITIALIZING and BLOCKED are logged as pending, and they are not tracked. Any other
   * unhandled status is still stored as the last one but produces no output.
   */
  private fun logRegistrationIfChanged(status: DjiRegistrationStatus, baseFields: Map<String, Any?>) {
    if (lastRegistrationStatus == status) return
    lastRegistrationStatus = status
    val fields = baseFields + mapOf("status" to status.eventValue())
    when (status) {
      DjiRegistrationStatus.REGISTERED -> {
        val successFields = fields + mapOf("result" to "success")
        DroneDiagnosticFileLogger.info("DRONE_SDK", "auth_result", successFields)
        track("SAASCN_APP_LIVEPHOTO_DJI_SDK_AUTH_RESULT", successFields)
      }
      DjiRegistrationStatus.FAILED -> {
        val failureFields = fields + mapOf("result" to "failure")
        DroneDiagnosticFileLogger.error("DRONE_SDK", "auth_result", failureFields)
        track("SAASCN_APP_LIVEPHOTO_DJI_SDK_AUTH_RESULT", failureFields)
        requestLogUpload("DJI SDK 注册失败", failureFields)
      }
      DjiRegistrationStatus.INITIALIZING,
      DjiRegistrationStatus.BLOCKED -> {
        DroneDiagnosticFileLogger.info(
          "DRONE_SDK",
          "auth_state",
          fields + mapOf("result" to "pending")
        )
      }
      else -> Unit
    }
  }

  private fun logControllerIfChanged(
    sdkState: DjiSdkState,
    controllerConnected: Boolean,
    baseFields: Map<String, Any?>,
  ) {
    val status = classifyDroneControllerStatus(sdkState, controllerConnected)
    if (lastControllerStatus == status) return
    lastControllerStatus = status
    val fields = baseFields + mapOf("status" to status.eventValue(), "result" to status.diagnosticResult())
    DroneDiagnosticFileLogger.info("DRONE_CONTROLLER", "connection", fields)
    // SDK_PENDING is logged locally but not sent as an analytics event; every other controller
    // transition is tracked.
    if (status != DroneControllerDiagnosticStatus.SDK_PENDING) {
      track("SAASCN_APP_LIVEPHOTO_DJI_CONTROLLER_CONNECTION", fields)
    }
  }

  private fun logAircraftIfChanged(
    sdkState: DjiSdkState,
    controllerConnected: Boolean,
    productConnected: Boolean,
    baseFields: Map<String, Any?>,
  ) {
    val status = classifyDroneAircraftStatus(sdkState, controllerConnected, productConnected)
    // The previous status is read before it is overwritten, so a drop from CONNECTED to
    // NO_CONTROLLER can be detected below.
    val previous = lastAircraftStatus
    if (previous == status) return
    lastAircraftStatus = status
    val fields = baseFields + mapOf("status" to status.eventValue(), "result" to status.diagnosticResult())
    // SDK_FAILED and UNRECOGNIZED log at error level, NO_CONTROLLER at warn, and all other
    // statuses at info.
    when (status) {
      DroneAircraftDiagnosticStatus.SDK_FAILED,
      DroneAircraftDiagnosticStatus.UNRECOGNIZED -> {
        DroneDiagnosticFileLogger.error("DRONE_AIRCRAFT", "connection", fields)
      }
      DroneAircraftDiagnosticStatus.NO_CONTROLLER -> {
        DroneDiagnosticFileLogger.warn("DRONE_AIRCRAFT", "connection", fields)
      }
      else -> {
        DroneDiagnosticFileLogger.info("DRONE_AIRCRAFT", "connection", fields)
      }
    }
    if (status != DroneAircraftDiagnosticStatus.SDK_PENDING) {
      track("SAASCN_APP_LIVEPHOTO_DJI_AIRCRAFT_CONNECTION", fields)
    }

    // Entering PENDING_PRODUCT_TYPE starts the timeout, and any other status cancels it. Because
    // an unchanged status returns early, repeated pending reports do not restart the 30-second
    // timer. NO_CONTROLLER requests an upload only when coming from CONNECTED, not from
    // PENDING_PRODUCT_TYPE.
    when (status) {
      DroneAircraftDiagnosticStatus.UNRECOGNIZED -> {
        clearAircraftPendingTimeout()
        requestLogUpload("DJI 已连接遥控器但无人机未识别", fields)
      }
      DroneAircraftDiagnosticStatus.NO_CONTROLLER -> {
        clearAircraftPendingTimeout()
        if (previous == DroneAircraftDiagnosticStatus.CONNECTED) {
          requestLogUpload("DJI 遥控器/无人机连接断开", fields)
        }
      }
      DroneAircraftDiagnosticStatus.PENDING_PRODUCT_TYPE -> scheduleAircraftPendingTimeout(fields)
      else -> clearAircraftPendingTimeout()
    }
  }

  // Reports a failure if the aircraft is still unidentified once the timeout elapses.
  private fun scheduleAircraftPendingTimeout(baseFields: Map<String, Any?>) {
    // Any earlier runnable is removed first, so at most one timeout is posted.
    clearAircraftPendingTimeout()
    // toMap makes a copy, so the runnable reports the fields as they were when the pending state
    // began.
    val fieldsSnapshot = baseFields.toMap()
    val runnable = Runnable {
      // Pending at t=0 then CONNECTED at t=10s cancels the timer. Still pending at t=30s causes a
      // warn, a track and an upload request, and the runnable does nothing if close() ran first.
      if (closed || lastAircraftStatus != DroneAircraftDiagnosticStatus.PENDING_PRODUCT_TYPE) return@Runnable
      val fields = fieldsSnapshot + mapOf(
        "status" to "pending_timeout",
        "result" to "failure",
        "timeout_ms" to AIRCRAFT_PENDING_TIMEOUT_MS
      )
      DroneDiagnosticFileLogger.warn("DRONE_AIRCRAFT", "pending_timeout", fields)
      track("SAASCN_APP_LIVEPHOTO_DJI_AIRCRAFT_CONNECTION", fields)
      requestLogUpload("DJI 遥控器已连接但无人机识别超时", fields)
    }
    aircraftPendingTimeout = runnable
    mainHandler.postDelayed(runnable, AIRCRAFT_PENDING_TIMEOUT_MS)
  }

  private fun clearAircraftPendingTimeout() {
    // removeCallbacks drops the runnable only if it has not run yet; the field is cleared either
    // way.
    aircraftPendingTimeout?.let(mainHandler::removeCallbacks)
    aircraftPendingTimeout = null
  }

  /**
   * The page session id is sent only as its MD5 hash via hashId, and a blank id becomes "".
   */
  private fun commonFields(): Map<String, Any?> {
    return mapOf(
      "scene" to context.scene.value,
      "page_session_id_hash" to DroneDiagnosticFileLogger.hashId(context.pageSessionId),
      "album_id" to (context.albumId ?: ""),
    )
  }

  /**
   * Null product name, id, battery or message values end up as "" in both logs and analytics
   * because of safeFieldValue.
   */
  private fun sdkFields(
    sdkState: DjiSdkState,
    controllerConnected: Boolean,
    productConnected: Boolean,
  ): Map<String, Any?> {
    return commonFields() + mapOf(
      "registration_status" to sdkState.registrationStatus.eventValue(),
      "controller_connected" to controllerConnected,
      "aircraft_connected" to productConnected,
      "product_name" to sdkState.productName,
      "product_id" to sdkState.productId,
      "battery_percentage" to sdkState.batteryPercentage,
      "sdk_message" to sdkState.message,
      "sdk_init_event" to sdkState.initEvent,
    )
  }

  private fun track(eventName: String, baseFields: Map<String, Any?>, isRealTime: Boolean = true) {
    trackEvent(eventName, baseFields, isRealTime)
  }

  private fun DjiRegistrationStatus.eventValue(): String = name.lowercase(Locale.US)

  private fun DjiPreviewStatus.eventValue(): String = name.lowercase(Locale.US)

  private fun DjiFocusMode.eventValue(): String = name.lowercase(Locale.US)

  /**
   * The when has no else branch, so adding a DjiPreviewStatus constant requires a mapping here
   * before the code compiles; the two mappings below work the same way.
   */
  private fun DjiPreviewStatus.diagnosticResult(): String {
    return when (this) {
      DjiPreviewStatus.LIVE -> "success"
      DjiPreviewStatus.ERROR -> "failure"
      DjiPreviewStatus.LOADING,
      DjiPreviewStatus.NO_DATA -> "pending"
    }
  }

  private fun DroneControllerDiagnosticStatus.eventValue(): String = name.lowercase(Locale.US)

  private fun DroneControllerDiagnosticStatus.diagnosticResult(): String {
    return when (this) {
      DroneControllerDiagnosticStatus.CONNECTED -> "success"
      DroneControllerDiagnosticStatus.DISCONNECTED -> "disconnected"
      DroneControllerDiagnosticStatus.SDK_FAILED -> "failure"
      DroneControllerDiagnosticStatus.SDK_PENDING -> "pending"
    }
  }

  private fun DroneAircraftDiagnosticStatus.eventValue(): String = name.lowercase(Locale.US)

  private fun DroneAircraftDiagnosticStatus.diagnosticResult(): String {
    return when (this) {
      DroneAircraftDiagnosticStatus.CONNECTED -> "success"
      DroneAircraftDiagnosticStatus.NO_CONTROLLER -> "disconnected"
      DroneAircraftDiagnosticStatus.UNRECOGNIZED -> "failure"
      DroneAircraftDiagnosticStatus.SDK_FAILED -> "failure"
      DroneAircraftDiagnosticStatus.PENDING_PRODUCT_TYPE,
      DroneAircraftDiagnosticStatus.SDK_PENDING -> "pending"
    }
  }

  /**
   * Only these five stage names escalate to a log upload; other stages are logged and tracked
   * only.
   */
  private fun shouldUploadLogForPrerequisite(stage: String): Boolean {
    return stage == "app_key" ||
      stage == "app_key_gate" ||
      stage == "app_key_read" ||
      stage == "runtime_install" ||
      stage == "sdk_bootstrap"
  }

  /**
   * Blank or null messages fall back to the class name, for example "IOException".
   */
  private fun errorMessage(throwable: Throwable): String {
    return throwable.message?.takeIf { it.isNotBlank() } ?: throwable.javaClass.simpleName
  }

  companion object {
    private const val EVENT_STATISTICS_TRACKING = "EVENT_STATISTICS_TRACKING"
    private const val PULL_LOGS = "pullLogs"
    /**
     * 3 × 60 × 1000 = 180000 ms between log-upload requests.
     */
    private const val LOG_UPLOAD_THROTTLE_MS = 3 * 60 * 1000L
    /**
     * Aircraft pending timeout of 30000 ms.
     */
    private const val AIRCRAFT_PENDING_TIMEOUT_MS = 30_000L

    @Volatile
    private var lastLogUploadTime: Long = 0L

    private val bridgeHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * name and type are added after the base fields and replace any caller keys with those names.
     * Sensitive keys are then removed before the map is built on the main thread, and a null
     * reactContext drops the event.
     */
    fun trackEvent(
      eventName: String,
      baseFields: Map<String, Any?>,
      isRealTime: Boolean = true,
    ) {
      val params = (baseFields + mapOf("name" to eventName, "type" to eventName))
        .filterKeys(DroneDiagnosticFileLogger::isSafeKey)
      runOnMain {
        val paramMap = Arguments.createMap()
        params.forEach { (key, value) -> paramMap.putValue(key, value) }
        val event = Arguments.createMap()
        event.putString("name", eventName)
        event.putString("type", eventName)
        event.putBoolean("isRealTime", isRealTime)
        event.putMap("params", paramMap)
        reactContext?.sendEventToJS(EVENT_STATISTICS_TRACKING, event)
      }
    }

    fun requestLogUpload(reason: String, fields: Map<String, Any?> = emptyMap()) {
      val now = System.currentTimeMillis()
      val safeReason = DroneDiagnosticFileLogger.safeFieldValue(reason)
      val safeFields = fields.filterKeys(DroneDiagnosticFileLogger::isSafeKey)
      // At most one upload request per throttle window.
      if (now - lastLogUploadTime <= LOG_UPLOAD_THROTTLE_MS) {
        DroneDiagnosticFileLogger.info(
          "DRONE_LOG_UPLOAD",
          "skipped",
          safeFields + mapOf("reason" to safeReason, "throttle_ms" to LOG_UPLOAD_THROTTLE_MS)
        )
        return
      }
      // The timestamp is set before the main-thread post, so a request counts toward the window
      // even while delivery is still queued.
      lastLogUploadTime = now
      DroneDiagnosticFileLogger.info(
        "DRONE_LOG_UPLOAD",
        "requested",
        safeFields + mapOf("reason" to safeReason)
      )
      runOnMain {
        reactContext?.sendEventToJS(PULL_LOGS, safeReason)
        DroneDiagnosticFileLogger.info(
          "DRONE_LOG_UPLOAD",
          "sent",
          safeFields + mapOf("reason" to safeReason)
        )
      }
    }

    /**
     * Int stays an int, while Long and Float become doubles, so timeout_ms 30000L is sent as
     * 30000.0. Any other value, null included, is sent as a safeFieldValue string.
     */
    private fun WritableMap.putValue(key: String, value: Any?) {
      when (value) {
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putDouble(key, value.toDouble())
        is Float -> putDouble(key, value.toDouble())
        is Double -> putDouble(key, value)
        else -> putString(key, DroneDiagnosticFileLogger.safeFieldValue(value))
      }
    }

    private fun runOnMain(block: () -> Unit) {
      // Runs inline when already on the main looper, keeping the caller's order; otherwise it
      // posts to the main handler.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
      } else {
        bridgeHandler.post { block() }
      }
    }
  }
}
