/*
 * Sends printer analytics events to the React Native JavaScript side. Each public method fixes an
 * event name and default result, then calls report. report cleans the strings, skips repeats of
 * the same key within five seconds, and builds a params map. runOnMain then wraps the map in a
 * payload sent as EVENT_STATISTICS_TRACKING on the main thread. A missing reactContext or a thrown
 * error is only logged. lastReportTimes is the one shared mutable state and can be written from
 * any calling thread.
 */
package com.peltaria.lib_common.printer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import java.util.concurrent.ConcurrentHashMap

object PrinterAnalyticsReporter {
    private const val EVENT_STATISTICS_TRACKING = "EVENT_STATISTICS_TRACKING"
    private const val EVENT_PERMISSION_DENIED = "SAASCN_APP_LIVEPHOTO_PRINTER_PERMISSION_DENIED"
    private const val EVENT_SCAN_FAILED = "SAASCN_APP_LIVEPHOTO_PRINTER_SCAN_FAILED"
    private const val EVENT_CONNECT_FAILED = "SAASCN_APP_LIVEPHOTO_PRINTER_CONNECT_FAILED"
    private const val EVENT_CONNECT_RESULT = "SAASCN_APP_LIVEPHOTO_PRINTER_CONNECT_RESULT"
    private const val EVENT_PRINT_FAILED = "SAASCN_APP_LIVEPHOTO_PRINTER_PRINT_FAILED"
    private const val EVENT_PRINT_JOB_CREATED = "SAASCN_APP_LIVEPHOTO_PRINTER_JOB_CREATED"
    private const val EVENT_PRINT_SEND_RESULT = "SAASCN_APP_LIVEPHOTO_PRINTER_SEND_RESULT"

    private const val FAILURE_RESULT = "failure"
    /**
     * Repeats of one dedupe key closer than this many elapsed-realtime milliseconds are skipped.
     */
    private const val DEDUPE_WINDOW_MILLIS = 5000L
    private const val MAX_FIELD_LENGTH = 160

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Maps each dedupe key to the time of its latest report attempt; concurrent because report may
     * be called from any thread.
     */
    private val lastReportTimes = ConcurrentHashMap<String, Long>()

    fun reportPermissionDenied(
        source: String,
        permissionType: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        // The permission type goes into fields so it also joins the dedupe key; a permission_type
        // entry in fields overrides it, since the right-hand map wins in plus.
        report(EVENT_PERMISSION_DENIED, source, FAILURE_RESULT, reason, mapOf("permission_type" to permissionType) + fields)
    }

    fun reportScanFailed(
        source: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_SCAN_FAILED, source, FAILURE_RESULT, reason, fields)
    }

    fun reportConnectFailed(
        source: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_CONNECT_FAILED, source, FAILURE_RESULT, reason, fields)
    }

    fun reportPrintFailed(
        source: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_PRINT_FAILED, source, FAILURE_RESULT, reason, fields)
    }

    fun reportConnectResult(
        source: String,
        result: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_CONNECT_RESULT, source, result, reason, fields)
    }

    fun reportPrintJobCreated(
        source: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_PRINT_JOB_CREATED, source, "created", "accepted", fields)
    }

    fun reportPrintSendResult(
        source: String,
        result: String,
        reason: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        report(EVENT_PRINT_SEND_RESULT, source, result, reason, fields)
    }

    private fun report(
        eventName: String,
        source: String,
        result: String,
        reason: String,
        fields: Map<String, Any?>,
    ) {
        val safeSource = source.safeValue()
        val safeResult = result.safeValue()
        val safeReason = reason.safeValue()
        // Only these three field keys join the key, so reports differing only in other fields
        // count as duplicates; a missing field adds an empty string.
        val dedupeKey = listOf(
            eventName,
            safeSource,
            safeResult,
            safeReason,
            fields["permission_type"].safeValue(),
            fields["print_job_id"].safeValue(),
            fields["printer_address_masked"].safeValue(),
        ).joinToString("|")
        val now = SystemClock.elapsedRealtime()
        // The time is stored before the check, so a skipped repeat restarts the window: with one
        // key, reports at 0, 3000 and 7000 ms send only the first, since 7000 − 3000 < 5000.
        val previousReportTime = lastReportTimes.put(dedupeKey, now)
        if (previousReportTime != null && now - previousReportTime < DEDUPE_WINDOW_MILLIS) {
            LogUtils.d(PrinterLog.TAG, "[Analytics] skipped_duplicate event=$eventName source=$safeSource reason=$safeReason")
            return
        }
        // fields is added last, so an entry such as "source" or "name" in it replaces the cleaned
        // value set above.
        val params = buildMap<String, Any?> {
            put("name", eventName)
            put("type", eventName)
            put("source", safeSource)
            put("result", safeResult)
            put("reason", safeReason)
            put("platform", "android")
            putAll(fields)
        }
        runOnMain {
            val context = reactContext
            if (context == null) {
                LogUtils.w(PrinterLog.TAG, "[Analytics] dropped event=$eventName reason=react_context_unavailable")
                return@runOnMain
            }
            // Build and send errors are caught and logged and never reach the caller; the key is
            // already stored, so a failed send still blocks a repeat for five seconds.
            runCatching {
                val paramMap = Arguments.createMap()
                params.forEach { (key, value) -> paramMap.putValue(key, value) }
                val payload = Arguments.createMap().apply {
                    putString("name", eventName)
                    putString("type", eventName)
                    putBoolean("isRealTime", true)
                    putMap("params", paramMap)
                }
                context.sendEventToJS(EVENT_STATISTICS_TRACKING, payload)
            }.onSuccess {
                LogUtils.i(
                    PrinterLog.TAG,
                    "[Analytics] submitted event=$eventName source=$safeSource result=$safeResult reason=$safeReason",
                )
            }.onFailure { throwable ->
                LogUtils.e(
                    PrinterLog.TAG,
                    "[Analytics] submit_failed event=$eventName source=$safeSource reason=$safeReason",
                    throwable,
                )
            }
        }
    }

    /**
     * Booleans and Ints keep their type, Long and Float are widened to double, and anything else
     * becomes a cleaned string, so null arrives as "".
     */
    private fun WritableMap.putValue(key: String, value: Any?) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putDouble(key, value.toDouble())
            is Float -> putDouble(key, value.toDouble())
            is Double -> putDouble(key, value)
            else -> putString(key, value.safeValue())
        }
    }

    /**
     * Null becomes "", line breaks become spaces, and the text is cut to MAX_FIELD_LENGTH, e.g. a
     * 200-character reason keeps its first 160.
     */
    private fun Any?.safeValue(): String =
        this?.toString().orEmpty()
            .replace('\n', ' ')
            .replace('\r', ' ')
            .take(MAX_FIELD_LENGTH)

    /**
     * On the main looper the block runs at once, before report returns; from other threads it is
     * queued on mainHandler and runs later.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
