/*
 * Bridges a Bluetooth receipt printer to React Native: it reports adapter and permission state,
 * runs a printer scan, connects and disconnects, stores a printer per account, and pushes
 * connection changes to JavaScript as events. Printer work is delegated to the application object
 * and its shared printer session, which call back into three listeners that this module registers
 * in initialize and removes on teardown. A scan keeps its state in three fields: a pending
 * promise, the active discovery id and a map of accepted devices. Device callbacks fill the map,
 * and a matching stopped or failed state event resolves the promise with the list. Connections go
 * through connectDevice, which turns the session's callbacks into analytics reports and success or
 * failure lambdas.
 */
package com.peltaria.picturelive.nativemodules

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.printer.PrinterAnalyticsReporter
import com.peltaria.lib_common.printer.PrinterLog
import com.peltaria.picturelive.MainApplication
import com.peltaria.picturelive.PrinterConnectionState
import com.peltaria.picturelive.nativemodules.printer.PrinterDiscoveryDevice
import com.peltaria.picturelive.nativemodules.printer.PrinterDiscoveryState
import com.peltaria.picturelive.nativemodules.printer.PrinterException
import com.peltaria.picturelive.ui.activity.PrinterConnectionActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class PrinterBluetoothModule(private val reactApplicationContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactApplicationContext) {

    private val appContext = reactApplicationContext.applicationContext

    /**
     * The cast fails with ClassCastException unless the running Application is a MainApplication.
     */
    private fun printerApp(): MainApplication = appContext as MainApplication

    /**
     * Null when the system has no Bluetooth service or no adapter, which callers treat as
     * Bluetooth being unavailable.
     */
    private fun bluetoothAdapter(): BluetoothAdapter? =
        (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * Accepted scan results keyed by device id, so a device reported again replaces its entry but
     * keeps its first position in the resolved array.
     */
    private val discoveredDevices = linkedMapOf<String, WritableMap>()
    /**
     * Id returned by the session for the scan this module started, or null when none is running;
     * state events carrying any other id are ignored.
     */
    private var activeDiscoveryId: String? = null
    /**
     * Promise of the scan in progress; it is resolved once, by finishDiscovery, and then cleared.
     */
    private var discoveryPromise: Promise? = null
    /**
     * The listeners are kept in fields so that the same instances given to the session in
     * initialize can be passed to the remove calls on teardown.
     */
    private val discoveryListener: (PrinterDiscoveryDevice) -> Unit = { device ->
        addDiscoveredDevice(device)
    }
    private val discoveryStateListener: (PrinterDiscoveryState) -> Unit = { state ->
        handleDiscoveryState(state)
    }
    private val printerConnectionListener: (PrinterConnectionState) -> Unit = { state ->
        emitPrinterConnectionState(state)
    }

    override fun getName(): String = "PrinterBluetoothModule"

    /**
     * Registrations here are undone one for one in onCatalystInstanceDestroy.
     */
    override fun initialize() {
        super.initialize()
        printerApp().addPrinterConnectionListener(printerConnectionListener)
        printerApp().sharedPrinterSession().addDiscoveryListener(discoveryListener)
        printerApp().sharedPrinterSession().addDiscoveryStateListener(discoveryStateListener)
        logInfo("module_initialized")
    }

    @ReactMethod
    fun getBluetoothState(promise: Promise) {
        val adapter = bluetoothAdapter()
        val hasPermission = hasBluetoothPermissions()
        val result = Arguments.createMap()
        result.putBoolean("available", adapter != null)
        // Thanks to short-circuit evaluation, isEnabled is read only when an adapter exists and
        // permissions are granted, so enabled is false both when Bluetooth is off and when
        // permission is missing.
        result.putBoolean("enabled", adapter != null && hasPermission && adapter.isEnabled)
        result.putBoolean("permissionGranted", hasPermission)
        promise.resolve(result)
    }

    @ReactMethod
    fun requestEnableBluetooth() {
        // Without a foreground activity the request is dropped silently, because this method has
        // no promise to report back through.
        val activity = currentActivity ?: return
        activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    @ReactMethod
    fun openPrinterConnection(accountId: String) {
        logInfo("open_connection_page")
        // Starting an activity from the application context rather than from an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        appContext.startActivity(
            Intent(appContext, PrinterConnectionActivity::class.java)
                .putExtra("printer_account_id", accountId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    @ReactMethod
    fun scanDevices(promise: Promise) {
        // Preconditions are checked in order (permission, then adapter, then enabled), and each
        // failure is reported to analytics and rejected with its own code.
        if (!hasBluetoothPermissions()) {
            reportDeniedPermissions("printer_rn_scan", "missing_at_scan")
            promise.reject("BLUETOOTH_PERMISSION_DENIED", "蓝牙权限未授权")
            return
        }
        val adapter = bluetoothAdapter()
        if (adapter == null) {
            PrinterAnalyticsReporter.reportScanFailed("printer_rn_scan", "bluetooth_unavailable")
            promise.reject("BLUETOOTH_UNAVAILABLE", "当前设备不支持蓝牙")
            return
        }
        if (!adapter.isEnabled) {
            PrinterAnalyticsReporter.reportScanFailed("printer_rn_scan", "bluetooth_disabled")
            promise.reject("BLUETOOTH_DISABLED", "蓝牙未开启")
            return
        }

        // Any earlier scan is stopped first, and its promise resolves with whatever it had
        // collected; only after that is the map cleared for the new scan.
        stopDiscovery()
        discoveredDevices.clear()
        discoveryPromise = promise
        // The discovery id is kept so that handleDiscoveryState can tell this scan's events apart;
        // the session ends the scan itself after DISCOVERY_TIMEOUT_MILLIS.
        runCatching {
            activeDiscoveryId = printerApp().sharedPrinterSession().startDiscovery(
                "bluetooth",
                DISCOVERY_TIMEOUT_MILLIS,
            ).getString("discoveryId")
            logInfo("legacy_scan_started id=$activeDiscoveryId")
        }.onFailure { error ->
            discoveryPromise = null
            reportScanStartFailure(error)
            promise.reject("PRINTER_SCAN_FAILED", error.message ?: "打印机搜索启动失败", error)
        }
    }

    @Suppress("DEPRECATION")
    @ReactMethod
    fun connect(address: String, promise: Promise) {
        if (!hasBluetoothPermissions()) {
            reportDeniedPermissions("printer_rn_connect", "missing_at_connect")
            promise.reject("BLUETOOTH_PERMISSION_DENIED", "蓝牙权限未授权")
            return
        }
        val adapter = bluetoothAdapter()
        if (adapter == null || !adapter.isEnabled) {
            PrinterAnalyticsReporter.reportConnectFailed(
                "printer_rn_connect",
                "bluetooth_disabled",
                mapOf("sdk_int" to Build.VERSION.SDK_INT),
            )
            promise.reject("BLUETOOTH_DISABLED", "蓝牙未开启")
            return
        }

        // The display name comes from the adapter's record for the address and may be null; it is
        // passed on as is.
        val printerName = bluetoothAdapter()?.getRemoteDevice(address)?.name
        // Success resolves with connected true and the address; failure rejects with the message
        // from connectDevice, which may be empty when the session gives none.
        connectDevice(address, printerName, "printer_rn_connect", onSuccess = { printerAddress ->
            val result = Arguments.createMap()
            result.putBoolean("connected", true)
            result.putString("address", printerAddress)
            promise.resolve(result)
        }, onFailure = { message ->
            promise.reject("PRINTER_CONNECTION_FAILED", message)
        })
    }

    @ReactMethod
    fun getConnectionStatus(promise: Promise) {
        val state = printerApp().getPrinterConnectionState()
        val result = Arguments.createMap()
        result.putBoolean("connected", state.connected)
        result.putString("name", state.name)
        result.putString("address", state.address)
        logInfo("connection_status connected=${state.connected} address=${PrinterLog.maskAddress(state.address)}")
        promise.resolve(result)
    }

    @ReactMethod
    fun disconnect(promise: Promise) {
        // The state before disconnecting is read only for the log line.
        val beforeState = printerApp().getPrinterConnectionState()
        logInfo("disconnect_requested connected=${beforeState.connected} address=${PrinterLog.maskAddress(beforeState.address)}")
        runCatching {
            printerApp().disconnectPrinter()
            logInfo("disconnect_success")
            promise.resolve(true)
        }.onFailure { error ->
            logError("disconnect_failed", error)
            promise.reject("PRINTER_DISCONNECT_FAILED", error.message, error)
        }
    }

    private fun addDiscoveredDevice(device: PrinterDiscoveryDevice) {
        // Devices that are Bluetooth LE only are dropped, as is anything that does not look like a
        // receipt printer.
        if (device.deviceType == BluetoothDevice.DEVICE_TYPE_LE || !isReceiptPrinter(device)) return
        discoveredDevices[device.id] = Arguments.createMap().apply {
            // A missing or blank name is shown as a fixed placeholder name.
            putString("name", device.name?.takeIf { it.isNotBlank() } ?: "未命名打印机")
            putString("address", device.id)
            putBoolean("bonded", device.paired)
            device.rssi?.let { putInt("rssi", it) }
        }
    }

    @Suppress("DEPRECATION")
    private fun isReceiptPrinter(device: PrinterDiscoveryDevice): Boolean {
        val majorClass = device.majorDeviceClass
        if (majorClass == BluetoothClass.Device.Major.IMAGING) {
            return true
        }

        val name = device.name?.trim()?.uppercase().orEmpty()
        // A nameless device of another class cannot be identified and is rejected.
        if (name.isBlank()) return false
        val prefixMatched = RECEIPT_PRINTER_NAME_PREFIXES.any { name.startsWith(it) }
        val keywordMatched = RECEIPT_PRINTER_NAME_KEYWORDS.any { name.contains(it) }
            || (device.hasRenderingService && name.contains("PRINT"))
        return prefixMatched || keywordMatched
    }

    /**
     * Events from another discovery id, including one stopped just before, are ignored. States
     * other than stopped and failed leave the scan pending.
     */
    private fun handleDiscoveryState(state: PrinterDiscoveryState) {
        if (state.discoveryId != activeDiscoveryId) return
        when (state.state) {
            "stopped" -> finishDiscovery()
            "failed" -> {
                reportScanStartFailure(state.error)
                finishDiscovery()
            }
        }
    }

    /**
     * Returns early when no promise is pending, so however many times it is called, each scan
     * resolves at most once.
     */
    private fun finishDiscovery() {
        val promise = discoveryPromise ?: return
        activeDiscoveryId = null
        discoveryPromise = null
        val result = Arguments.createArray()
        for (device in discoveredDevices.values) {
            result.pushMap(device)
        }
        promise.resolve(result)
    }

    /**
     * The id is cleared before the session is asked to stop, so a stopped event for that id no
     * longer matches. The pending promise is then resolved at once with the devices gathered so
     * far.
     */
    private fun stopDiscovery() {
        val discoveryId = activeDiscoveryId
        activeDiscoveryId = null
        discoveryId?.let { printerApp().sharedPrinterSession().stopDiscovery(it) }
        finishDiscovery()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onCatalystInstanceDestroy() {
        logInfo("module_destroyed")
        stopDiscovery()
        printerApp().sharedPrinterSession().removeDiscoveryListener(discoveryListener)
        printerApp().sharedPrinterSession().removeDiscoveryStateListener(discoveryStateListener)
        printerApp().removePrinterConnectionListener(printerConnectionListener)
        super.onCatalystInstanceDestroy()
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // No-op; events are emitted through RCTDeviceEventEmitter.
    }

    @ReactMethod
    fun removeListeners(count: Double) {
        // No-op; events are emitted through RCTDeviceEventEmitter.
    }

    @ReactMethod
    fun getSavedPrinterConfig(accountId: String, promise: Promise) {
        promise.resolve(readSavedPrinterConfig(accountId))
    }

    @ReactMethod
    fun savePrinterConfig(accountId: String, config: ReadableMap, promise: Promise) {
        val preferences = printerPreferences(accountId)
        val editor = preferences.edit()
            .putBoolean("auto_connect", config.getBoolean("autoConnect"))

        if (config.hasKey("printer") && !config.isNull("printer")) {
            val printer = config.getMap("printer")
            editor.putString("printer_name", printer?.getString("name"))
            editor.putString("printer_address", printer?.getString("address"))
            // A printer without rssi clears the stored value, so an rssi from a previously saved
            // printer does not carry over.
            if (printer?.hasKey("rssi") == true && !printer.isNull("rssi")) {
                editor.putInt("printer_rssi", printer.getInt("rssi"))
            } else {
                editor.remove("printer_rssi")
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the read below already sees the new values.
        editor.apply()
        promise.resolve(readSavedPrinterConfig(accountId))
    }

    @ReactMethod
    fun autoConnectSavedPrinter(accountId: String, promise: Promise) {
        val config = readSavedPrinterConfig(accountId)
        val printer = config.getMap("printer")
        val autoConnect = config.getBoolean("autoConnect")
        // Used only for the log line; the checks below decide from printer and its keys.
        val savedAddress = printer?.takeIf { it.hasKey("address") }?.getString("address")
        logInfo(
            "auto_connect_requested enabled=$autoConnect savedAddress=${PrinterLog.maskAddress(savedAddress)} " +
                "permission=${hasBluetoothPermissions()}",
        )

        if (!autoConnect || printer == null || !printer.hasKey("address")) {
            logInfo("auto_connect_skipped reason=disabled_or_missing_device")
            promise.resolve(null)
            return
        }
        if (!hasBluetoothPermissions()) {
            reportDeniedPermissions("printer_auto_connect", "missing_at_auto_connect")
            logWarn("auto_connect_skipped reason=bluetooth_permission")
            promise.resolve(null)
            return
        }
        val adapter = bluetoothAdapter()
        if (adapter == null || !adapter.isEnabled) {
            PrinterAnalyticsReporter.reportConnectFailed(
                "printer_auto_connect",
                "bluetooth_disabled",
                mapOf("sdk_int" to Build.VERSION.SDK_INT),
            )
            logWarn("auto_connect_skipped reason=bluetooth_prerequisite")
            promise.resolve(null)
            return
        }
        // An existing connection is left alone, even if it is to a different printer from the
        // saved one.
        if (printerApp().getPrinterConnectionState().connected) {
            logInfo("auto_connect_skipped reason=already_connected")
            promise.resolve(config)
            return
        }

        connectDevice(
            address = printer.getString("address").orEmpty(),
            printerName = printer.getString("name"),
            analyticsSource = "printer_auto_connect",
            onSuccess = {
                logInfo("auto_connect_success address=${PrinterLog.maskAddress(it)}")
                promise.resolve(config)
            },
            onFailure = { message ->
                logWarn("auto_connect_failed message=${message.safeLogText()}")
                promise.resolve(null)
            },
        )
    }

    /**
     * The runCatching catches only exceptions thrown while the session starts connecting; the
     * lambdas report the outcome that arrives later. Failures are classed as timeout (code
     * E_CONNECT_TIMEOUT), sdk_callback_failure or exception. elapsedRealtime is monotonic, so a
     * start at 10_000 ms and a callback at 25_000 ms give elapsed_ms 15000, whatever happens to
     * the wall clock.
     */
    private fun connectDevice(
        address: String,
        printerName: String? = null,
        analyticsSource: String,
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit,
    ) {
        val startedAtElapsed = SystemClock.elapsedRealtime()
        logInfo("connect_started address=${PrinterLog.maskAddress(address)} name=${printerName.orEmpty().take(MAX_LOG_TEXT_LENGTH)}")
        runCatching {
            printerApp().sharedPrinterSession().connectLegacy(
                address,
                printerName,
                CONNECT_TIMEOUT_MILLIS,
                {
                    logInfo("connect_success address=${PrinterLog.maskAddress(address)}")
                    onSuccess(address)
                },
                { error: PrinterException ->
                    val elapsedMs = SystemClock.elapsedRealtime() - startedAtElapsed
                    val failureClass = if (error.code == "E_CONNECT_TIMEOUT") "timeout" else "sdk_callback_failure"
                    PrinterAnalyticsReporter.reportConnectFailed(
                        analyticsSource,
                        failureClass,
                        mapOf(
                            "sdk_code" to error.nativeCode,
                            "sdk_message" to error.message.orEmpty().safeLogText(),
                            "elapsed_ms" to elapsedMs,
                        ),
                    )
                    onFailure(error.message.orEmpty())
                },
            )
        }.onFailure { error ->
            logError("connect_exception address=${PrinterLog.maskAddress(address)}", error)
            val elapsedMs = SystemClock.elapsedRealtime() - startedAtElapsed
            PrinterAnalyticsReporter.reportConnectFailed(
                analyticsSource,
                "exception",
                mapOf(
                    "error_type" to error::class.java.simpleName,
                    "error_message" to error.message.orEmpty().safeLogText(),
                    "elapsed_ms" to elapsedMs,
                ),
            )
            onFailure(error.message ?: "打印机连接失败")
        }
    }

    @Suppress("DEPRECATION")
    private fun hasBluetoothPermissions(): Boolean {
        // From API 31 (S) scanning and connecting need both runtime Bluetooth permissions; older
        // releases need fine location instead. Every listed permission must be granted.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return permissions.all {
            ContextCompat.checkSelfPermission(appContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * printer is null when no address is stored or the address is blank. The name falls back to
     * the placeholder, and rssi is included only when the key exists, so a stored 0 is still
     * returned.
     */
    private fun readSavedPrinterConfig(accountId: String): WritableMap {
        val preferences = printerPreferences(accountId)
        val config = Arguments.createMap()
        config.putBoolean("autoConnect", preferences.getBoolean("auto_connect", false))
        val address = preferences.getString("printer_address", null)
        if (address.isNullOrBlank()) {
            config.putNull("printer")
        } else {
            config.putMap("printer", Arguments.createMap().apply {
                putString("name", preferences.getString("printer_name", "未命名打印机"))
                putString("address", address)
                if (preferences.contains("printer_rssi")) {
                    putInt("rssi", preferences.getInt("printer_rssi", 0))
                }
            })
        }
        return config
    }

    /**
     * Each account gets its own preferences file. For example, account "42" uses
     * printer_connection_42, and a blank id uses printer_connection_anonymous.
     */
    private fun printerPreferences(accountId: String): SharedPreferences =
        appContext.getSharedPreferences(
            "printer_connection_${accountId.ifBlank { "anonymous" }}",
            Context.MODE_PRIVATE,
        )

    private fun emitPrinterConnectionState(state: PrinterConnectionState) {
        // Emitting needs a live JS runtime, so state changes that arrive while the React instance
        // is gone are logged and dropped rather than queued.
        if (!reactApplicationContext.hasActiveCatalystInstance()) {
            logWarn("state_event_skipped reason=inactive_react_context connected=${state.connected}")
            return
        }
        val payload = Arguments.createMap()
        payload.putBoolean("connected", state.connected)
        payload.putString("name", state.name)
        payload.putString("address", state.address)
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT_PRINTER_CONNECTION_CHANGED, payload)
        logInfo("state_event_emitted connected=${state.connected} address=${PrinterLog.maskAddress(state.address)}")
    }

    private fun logDebug(message: String) {
        LogUtils.d("PrinterFlow", "[AutoConnect] $message")
    }

    private fun logInfo(message: String) {
        LogUtils.i("PrinterFlow", "[AutoConnect] $message")
    }

    private fun logWarn(message: String) {
        LogUtils.w("PrinterFlow", "[AutoConnect] $message")
    }

    private fun logError(message: String, error: Throwable) {
        LogUtils.e("PrinterFlow", "[AutoConnect] $message", error)
    }

    /**
     * Keeps a message on one log line and bounded in size: "a\nb" becomes "a b", text longer than
     * MAX_LOG_TEXT_LENGTH characters is cut to that length, and blank text becomes "empty".
     */
    private fun String.safeLogText(): String =
        replace('\n', ' ')
            .replace('\r', ' ')
            .take(MAX_LOG_TEXT_LENGTH)
            .ifBlank { "empty" }

    private fun reportDeniedPermissions(source: String, reason: String) {
        // Works out which group is missing: "bluetooth" when either S+ permission is denied,
        // "location" before S when fine location is denied, otherwise null. Null is then reported
        // as "unknown", as when the permissions are all granted by the time this runs.
        val missingCategory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                .any { ContextCompat.checkSelfPermission(appContext, it) != PackageManager.PERMISSION_GRANTED }
                .takeIf { it }
                ?.let { "bluetooth" }
        } else if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            "location"
        } else {
            null
        }
        if (missingCategory == null) {
            PrinterAnalyticsReporter.reportPermissionDenied(
                source,
                "unknown",
                reason,
                mapOf("sdk_int" to Build.VERSION.SDK_INT),
            )
        } else {
            PrinterAnalyticsReporter.reportPermissionDenied(source, missingCategory, reason, mapOf("sdk_int" to Build.VERSION.SDK_INT))
        }
    }

    private fun reportScanStartFailure(error: Throwable?) {
        // Any error that is not a PrinterException, or one with an unlisted code, falls under
        // start_exception, and so does a null error.
        val reason = when ((error as? PrinterException)?.code) {
            "E_TRANSPORT_UNAVAILABLE" -> "bluetooth_unavailable"
            "E_BLUETOOTH_OFF" -> "bluetooth_disabled"
            "E_PERMISSION_DENIED" -> "permission_denied"
            "E_DISCOVERY_FAILED" -> "start_returned_false"
            else -> "start_exception"
        }
        // A null error gives empty metadata rather than null.
        val metadata = error?.let {
            mapOf(
                "error_type" to it::class.java.simpleName,
                "error_message" to it.message.orEmpty().safeLogText(),
            )
        }.orEmpty()
        PrinterAnalyticsReporter.reportScanFailed("printer_rn_scan", reason, metadata)
    }

    private companion object {
        const val ANALYTICS_AUTO_CONNECT_SOURCE = "printer_auto_connect"
        const val ANALYTICS_MANUAL_CONNECT_SOURCE = "printer_rn_connect"
        const val ANALYTICS_SCAN_SOURCE = "printer_rn_scan"
        const val EVENT_PRINTER_CONNECTION_CHANGED: String = "PRINTER_CONNECTION_CHANGED"
        /**
         * Timeouts are in milliseconds: 12 s for a scan and 15 s for a connection attempt.
         */
        const val DISCOVERY_TIMEOUT_MILLIS = 12_000L
        const val CONNECT_TIMEOUT_MILLIS = 15_000L
        /**
         * Caps printer names and error messages in logs and analytics.
         */
        const val MAX_LOG_TEXT_LENGTH = 160
        /**
         * 兜底过滤：设备类型不是成像类时，用设备名前缀/关键字识别常见小票/热敏打印机。
         */
        val RECEIPT_PRINTER_NAME_PREFIXES = arrayOf(
            "XP-", "XP_", "XP58", "XP80", "XPRINTER",
            "POS-", "POS_", "P58", "P80",
            "RPP", "MTP", "ZJ-", "ZJ_", "GP-", "HPRT", "GPRINTER",
            "RONGTA", "BIXOLON", "EPSON TM",
        )
        /**
         * Matched anywhere in the upper-cased name; upper-casing leaves the Chinese entries
         * unchanged.
         */
        val RECEIPT_PRINTER_NAME_KEYWORDS = arrayOf(
            "PRINTER", "THERMAL", "RECEIPT", "58MM", "80MM", "小票", "打印",
        )
    }
}
