/*
 * Runs the page where the user searches for nearby Bluetooth receipt printers, connects to one,
 * switches or disconnects it, and sends a test ticket. startDiscovery checks permission, adapter,
 * adapter enabled and location service in that order, then starts a scan on the application's
 * shared printer session after a short main-thread delay. Found devices and scan state changes
 * come back through listeners that hop to the UI thread, filter devices into an ordered map and
 * end the search as EMPTY or IDLE. Every handler updates screenState and related fields, then
 * calls renderConnection for the status card and renderDevices for the list or empty state,
 * combining page state with the application's live connection state. Per-account preferences keep
 * the last connected printer, the auto-connect switch and whether the system permission dialog was
 * ever requested.
 */
package com.peltaria.picturelive.ui.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.printer.PrinterAnalyticsReporter
import com.peltaria.lib_common.printer.PrinterLog
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.picturelive.MainApplication
import com.peltaria.picturelive.PrinterConnectionState
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.ActivityPrinterConnectionBinding
import com.peltaria.picturelive.databinding.ItemPrinterDeviceBinding
import com.peltaria.picturelive.nativemodules.printer.PrinterDiscoveryDevice
import com.peltaria.picturelive.nativemodules.printer.PrinterDiscoveryState
import com.peltaria.picturelive.nativemodules.printer.PrinterException
import java.util.Locale

/**
 * Keeps all page state in the fields below. Views are never patched piecemeal: after any change,
 * the code calls the two render methods, which rebuild the card and list from those fields.
 */
class PrinterConnectionActivity :
    BaseActivity(R.layout.activity_printer_connection, false) {
    /**
     * Assigned first in onCreate. Every render, listener and action goes through it for the shared
     * printer session and the live connection state.
     */
    private lateinit var app: MainApplication
    /**
     * Assigned in onCreate before the auto-connect switch is restored or anything is rendered.
     * isReceiptPrinter and renderConnection read the saved printer from here.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Page-level state. renderConnection shows CONNECTED whenever the application reports a
     * connection, whatever this holds, and shows a stored CONNECTED as IDLE once the application
     * reports none. EMPTY means a search ended with no matched device. IDLE means it ended with at
     * least one.
     */
    private enum class PrinterScreenState {
        IDLE,
        CONNECTED,
        SEARCHING,
        EMPTY,
        BLUETOOTH_DISABLED,
        BLUETOOTH_UNAVAILABLE,
        PERMISSION_DENIED,
        LOCATION_DISABLED,
        CONNECTING,
        CONNECTION_FAILED
    }

    private val binding by ActivityViewBindingDelegate(ActivityPrinterConnectionBinding::class.java, this)
    /**
     * Matched printers keyed by address. Insertion order fixes row order. A repeat report for a
     * known address replaces the value but keeps its position, so only name and signal change.
     */
    private val devices = LinkedHashMap<String, PrinterDevice>()
    /**
     * Every reported address, including filtered ones. It is used only for the nearby_device_count
     * analytics figure.
     */
    private val seenDeviceAddresses = linkedSetOf<String>()
    /**
     * True from an accepted startDiscovery until finishDiscovery or stopDiscovery. The delayed
     * start runnable checks it, and it makes finishDiscovery run once per search.
     */
    private var searching = false
    private var screenState = PrinterScreenState.IDLE
    /**
     * Device whose connection is in progress. Its name fills the card in CONNECTING and
     * CONNECTION_FAILED. It is cleared on success, not on failure, so the failed card can still
     * name it.
     */
    private var activeDevice: PrinterDevice? = null
    /**
     * A row shows the retry look only when screenState is CONNECTION_FAILED and the row's address
     * equals this.
     */
    private var failedDeviceAddress: String? = null
    /**
     * Scan id returned by the session. State events carrying any other id are ignored. Null means
     * there is no scan for stopDiscovery to stop.
     */
    private var activeDiscoveryId: String? = null
    /**
     * Non-null while the permission explanation dialog is showing, so a second request does not
     * stack another dialog. The dialog's dismiss listener clears it.
     */
    private var permissionExplanationDialog: BaseAlertDialog? = null
    /**
     * Set when the page sends the user to location settings. onResume restarts the search once
     * location is on and only then clears it, so returning without enabling location keeps it set
     * for the next resume.
     */
    private var resumeSearchAfterLocationSetting = false
    /**
     * Disables the test button and blocks a second printTestTicket until the current send reports
     * back or throws.
     */
    private var sendingTestTicket = false
    /**
     * Elapsed-realtime stamp of the last accepted search start. It is the base for the elapsed_ms
     * figures.
     */
    private var discoveryStartedAtMillis = 0L
    /**
     * Reset at each search start and set by trackScanFailure. finishDiscovery checks it so a
     * search that already reported a specific failure does not also report no_matching_devices.
     */
    private var scanFailureTracked = false

    /**
     * Order matters here: app and preferences must exist before listeners fire, before the switch
     * reads its saved value and before anything renders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white))
        app = application as MainApplication
        val printerAccountId = intent.getStringExtra(EXTRA_ACCOUNT_ID).orEmpty()
        // Preferences are scoped per account; accounts without an id share the "anonymous" scope.
        preferences = getSharedPreferences(
            "printer_connection_${printerAccountId.ifBlank { "anonymous" }}",
            MODE_PRIVATE
        )
        // Registered here and removed in onDestroy. The callbacks may arrive on any thread, so
        // each listener wraps its work in runOnUiThread.
        app.addPrinterConnectionListener(printerConnectionListener)
        app.sharedPrinterSession().addDiscoveryListener(discoveryListener)
        app.sharedPrinterSession().addDiscoveryStateListener(discoveryStateListener)
        binding.tvBack.setOnClickListener { finish() }
        binding.tvRefresh.setOnClickListener { startDiscovery() }
        // Both the empty-state button and the not-found link go through handleEmptyStateAction, so
        // what they do depends on screenState at the moment of the tap.
        binding.tvSearchAgain.setOnClickListener { handleEmptyStateAction() }
        binding.tvNotFound.setOnClickListener { handleEmptyStateAction() }
        binding.tvTestConnection.setOnClickListener { showTestPrintConfirmation() }
        binding.tvNotFound.paintFlags = binding.tvNotFound.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.switchAutoConnect.isChecked = preferences.getBoolean(KEY_AUTO_CONNECT, false)
        // The switch writes its flag to the account's preferences at once. On this page the flag
        // is only read back to restore the switch.
        binding.switchAutoConnect.setOnCheckedChangeListener { _, checked ->
            preferences.edit().putBoolean(KEY_AUTO_CONNECT, checked).apply()
            logInfo("auto_connect_changed enabled=$checked")
        }
        val currentPrinter = app.getPrinterConnectionState()
        logInfo(
            "page_open autoConnect=${binding.switchAutoConnect.isChecked} permission=${hasBluetoothPermissions()} " +
                "savedAddress=${PrinterLog.maskAddress(preferences.getString(KEY_PRINTER_ADDRESS, null))} " +
                "appConnected=${currentPrinter.connected} appAddress=${PrinterLog.maskAddress(currentPrinter.address)}"
        )
        // Rendering before startDiscovery lets the card show an existing connection even if a
        // discovery gate fails.
        renderConnection()
        renderDevices()
        startDiscovery()
    }

    /**
     * Rendering again on resume picks up connection changes made while the page was paused, for
     * example on a settings screen.
     */
    override fun onResume() {
        super.onResume()
        logDebug("page_resume resumeLocation=$resumeSearchAfterLocationSetting")
        renderConnection()
        if (resumeSearchAfterLocationSetting && isLocationServiceEnabled()) {
            resumeSearchAfterLocationSetting = false
            startDiscovery()
        }
    }

    /**
     * Listeners are removed before stopping the scan, so no discovery callback reaches a page that
     * is going away.
     */
    override fun onDestroy() {
        logInfo("page_destroy searching=$searching deviceCount=${devices.size}")
        app.removePrinterConnectionListener(printerConnectionListener)
        app.sharedPrinterSession().removeDiscoveryListener(discoveryListener)
        app.sharedPrinterSession().removeDiscoveryStateListener(discoveryStateListener)
        permissionExplanationDialog?.dismiss()
        permissionExplanationDialog = null
        // Cancels a pending delayed start and asks the session to stop the active scan id, if
        // there is one.
        stopDiscovery()
        super.onDestroy()
    }

    /**
     * This does not set screenState. renderConnection reads connected directly from the
     * application state. The refresh label is reset when a printer connects, or when it
     * disconnects while the session still reports a connection pending.
     */
    private val printerConnectionListener: (PrinterConnectionState) -> Unit = {
        runOnUiThread {
            if (!it.connected) {
                if (app.sharedPrinterSession().isConnectionPending()) {
                    finishDiscoveryPresentationForConnection()
                }
            } else {
                finishDiscoveryPresentationForConnection()
            }
            renderConnection()
            renderDevices()
        }
    }

    /**
     * Each failed gate sets a blocking state and renders, and some also open system UI. Example:
     * permission granted but Bluetooth off gives BLUETOOTH_DISABLED and the system enable request.
     * Location is checked only when the enable result calls this again. searchToast is replaced by
     * the disconnect flow.
     */
    private fun startDiscovery(searchToast: String = "正在搜索附近设备") {
        val permissionGranted = hasBluetoothPermissions()
        logInfo("discovery_requested permission=$permissionGranted currentState=$screenState")
        if (!permissionGranted) {
            logWarn("discovery_blocked reason=permission_denied")
            screenState = PrinterScreenState.PERMISSION_DENIED
            renderConnection()
            renderDevices()
            requestBluetoothPermissions()
            return
        }
        val adapter = bluetoothAdapter()
        if (adapter == null) {
            logWarn("discovery_blocked reason=bluetooth_unavailable")
            trackScanFailure(reason = "bluetooth_unavailable")
            screenState = PrinterScreenState.BLUETOOTH_UNAVAILABLE
            renderConnection()
            renderDevices()
            return
        }
        if (!adapter.isEnabled) {
            logWarn("discovery_blocked reason=bluetooth_disabled")
            trackScanFailure(reason = "bluetooth_disabled")
            screenState = PrinterScreenState.BLUETOOTH_DISABLED
            renderConnection()
            renderDevices()
            requestEnableBluetooth()
            return
        }
        if (!isLocationServiceEnabled()) {
            logWarn("discovery_blocked reason=location_disabled")
            // A disabled location service is reported as a permission denial, not through
            // trackScanFailure, so scanFailureTracked stays unchanged.
            PrinterAnalyticsReporter.reportPermissionDenied(
                ANALYTICS_SOURCE,
                "location_service",
                "service_disabled",
                mapOf("sdk_int" to Build.VERSION.SDK_INT)
            )
            resumeSearchAfterLocationSetting = true
            screenState = PrinterScreenState.LOCATION_DISABLED
            renderConnection()
            renderDevices()
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            return
        }
        // stopDiscovery cancels any pending start and stops the previous scan id. It also clears
        // searching, which is why searching is set true after it.
        stopDiscovery()
        devices.clear()
        seenDeviceAddresses.clear()
        searching = true
        discoveryStartedAtMillis = SystemClock.elapsedRealtime()
        scanFailureTracked = false
        // A new search drops any in-progress or failed connection markers, so no row keeps the
        // connecting or retry look.
        activeDevice = null
        failedDeviceAddress = null
        screenState = PrinterScreenState.SEARCHING
        renderConnection()
        renderDevices()
        toast(searchToast)
        binding.tvRefresh.text = "搜索中"

        // Runs 300 ms later on the main looper. It checks searching and canRenderUi again, so a
        // stop or destroy within the delay makes it do nothing. Two refresh taps within the delay:
        // the second call's stopDiscovery removes the first runnable, so the session starts only
        // one scan.
        val startDiscovery = Runnable {
            pendingDiscoveryStart = null
            if (!searching || !canRenderUi()) return@Runnable
            try {
                // The returned id is stored so handleDiscoveryState can match state events and
                // stopDiscovery can stop this scan.
                activeDiscoveryId = app.sharedPrinterSession()
                    .startDiscovery(
                        "bluetooth",
                        DISCOVERY_TIMEOUT_MILLIS
                    )
                    .getString("discoveryId")
                logInfo("discovery_start_requested id=$activeDiscoveryId")
            } catch (error: Throwable) {
                logError("discovery_start_exception", error)
                trackScanFailure(
                    reason = error.discoveryFailureReason(),
                    error = error
                )
                finishDiscovery()
            }
        }
        // Kept so stopDiscovery can remove the runnable before it fires.
        pendingDiscoveryStart = startDiscovery
        discoveryStartHandler.postDelayed(startDiscovery, DISCOVERY_START_DELAY_MILLIS)
    }

    /**
     * Shows an explanation dialog first. The system request is made only from its positive button.
     * The guard also skips the request when the page can no longer render.
     */
    private fun requestBluetoothPermissions() {
        if (permissionExplanationDialog != null || !canRenderUi()) return
        logInfo("permission_explanation_shown")
        permissionExplanationDialog = BaseAlertDialog.newInstance()
            .setTitle("蓝牙与定位权限使用说明")
            .setMessage("为了搜索并连接附近的小票打印机，需要使用蓝牙和定位权限。相关权限仅用于发现和连接打印机，不会获取或记录您的位置信息。")
            .setNegative("取消") {
                logInfo("permission_explanation_cancelled")
                screenState = PrinterScreenState.PERMISSION_DENIED
                renderConnection()
                renderDevices()
            }
            .setPositive("同意并继续") {
                logInfo("permission_explanation_confirmed")
                launchBluetoothPermissionRequest()
            }
            .setDismissListener {
                permissionExplanationDialog = null
            }
            .also { it.show(supportFragmentManager, TAG_PERMISSION_EXPLANATION_DIALOG) }
    }

    /**
     * Records that the system dialog has been requested. handlePermissionAuthorization later uses
     * this flag to choose between asking again and opening app settings. The result arrives in
     * onRequestPermissionsResult under REQUEST_BLUETOOTH_PERMISSION.
     */
    private fun launchBluetoothPermissionRequest() {
        val permissions = requiredPrinterPermissions()
        logInfo("permission_request sdk=${Build.VERSION.SDK_INT} count=${permissions.size}")
        preferences.edit().putBoolean(KEY_PRINTER_PERMISSION_REQUESTED, true).apply()
        requestPermissions(permissions, REQUEST_BLUETOOTH_PERMISSION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // An empty result array counts as denied. A grant restarts startDiscovery, which
            // checks the remaining gates again.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            logInfo("permission_result granted=$granted resultCount=${grantResults.size}")
            if (granted) {
                startDiscovery()
            } else {
                reportDeniedPermissions(reason = "request_denied")
                screenState = PrinterScreenState.PERMISSION_DENIED
                renderConnection()
                renderDevices()
            }
        }
    }

    private val discoveryListener: (PrinterDiscoveryDevice) -> Unit = { discovered ->
        runOnUiThread {
            addDiscoveredDevice(discovered)
        }
    }

    private val discoveryStateListener: (PrinterDiscoveryState) -> Unit = { state ->
        runOnUiThread {
            handleDiscoveryState(state)
        }
    }

    /**
     * Null when the system service is missing or has no adapter. startDiscovery treats null as
     * BLUETOOTH_UNAVAILABLE, while connect treats it as disabled.
     */
    private fun bluetoothAdapter(): BluetoothAdapter? =
        (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /**
     * The address enters the seen set before filtering, so nearby counts include rejected devices.
     * Accepted devices are stored under their address, and a new address also gets a toast. Repeat
     * reports update the signal quietly. The list re-renders either way.
     */
    private fun addDiscoveredDevice(discovered: PrinterDiscoveryDevice) {
        val address = discovered.id
        seenDeviceAddresses += address
        // Device type 2 is a BLE-only device, which is not used for receipt printers.
        val bleDevice = discovered.deviceType == 2
        val matchedReceiptPrinter = isReceiptPrinter(discovered)
        // Null or blank names fall back to a fixed placeholder, which also serves as the row
        // title.
        val name = discovered.name?.takeIf(String::isNotBlank) ?: "未命名打印机"
        logDebug(
            "device_found name=$name address=${PrinterLog.maskAddress(address)} type=${discovered.deviceType} " +
                "bonded=${discovered.paired} rssi=${discovered.rssi ?: "unknown"} " +
                "receiptPrinter=$matchedReceiptPrinter"
        )
        if (bleDevice || !matchedReceiptPrinter) {
            logDebug(
                "device_filtered name=$name reason=" +
                    if (bleDevice) "ble_filtered" else "not_receipt_printer"
            )
            return
        }
        val isNew = address !in devices
        devices[address] = PrinterDevice(name, address, discovered.rssi)
        if (isNew) {
            logInfo("device_accepted name=$name address=${PrinterLog.maskAddress(address)} deviceCount=${devices.size}")
            toast("已搜索到附近设备")
        }
        renderDevices()
    }

    /**
     * Events whose id differs from the stored scan id are dropped, which covers events from scans
     * already stopped or replaced. State values other than stopped and failed are ignored.
     */
    private fun handleDiscoveryState(state: PrinterDiscoveryState) {
        if (state.discoveryId != activeDiscoveryId) return
        when (state.state) {
            "stopped" -> finishDiscovery()
            "failed" -> {
                trackScanFailure(
                    reason = state.error.discoveryFailureReason(),
                    error = state.error as? Throwable
                )
                finishDiscovery()
            }
        }
    }

    /**
     * Declared on Any? so it accepts both a caught Throwable and a state's error value. Anything
     * that is not a PrinterException, or has an unlisted code, maps to start_exception. Example:
     * code E_TRANSPORT_UNAVAILABLE gives bluetooth_unavailable.
     */
    private fun Any?.discoveryFailureReason(): String = when ((this as? PrinterException)?.code) {
        "E_BLUETOOTH_OFF" -> "bluetooth_disabled"
        "E_PERMISSION_DENIED" -> "permission_denied"
        "E_TRANSPORT_UNAVAILABLE" -> "bluetooth_unavailable"
        else -> "start_exception"
    }

    /**
     * effectiveState decides what the card shows. A live connection always shows as CONNECTED. A
     * stored CONNECTED without a live connection, for example after the printer dropped, shows as
     * IDLE. Any other stored state shows as is.
     */
    private fun renderConnection() {
        if (!canRenderUi()) return
        val savedPrinterName = preferences.getString(KEY_PRINTER_NAME, null)
        val connection = app.getPrinterConnectionState()
        val connected = connection.connected
        val effectiveState = when {
            connected -> PrinterScreenState.CONNECTED
            screenState != PrinterScreenState.CONNECTED -> screenState
            else -> PrinterScreenState.IDLE
        }
        // The icon follows the raw connected flag, not effectiveState.
        val iconRes = if (connected) R.drawable.ic_printer_ticket else R.drawable.ic_printer_ticket_un
        val cardRes = when (effectiveState) {
            PrinterScreenState.CONNECTED -> R.drawable.bg_printer_connected
            PrinterScreenState.SEARCHING,
            PrinterScreenState.BLUETOOTH_DISABLED,
            PrinterScreenState.IDLE,
            PrinterScreenState.EMPTY -> R.drawable.bg_printer_neutral
            PrinterScreenState.CONNECTING -> R.drawable.bg_printer_searching
            PrinterScreenState.BLUETOOTH_UNAVAILABLE,
            PrinterScreenState.PERMISSION_DENIED,
            PrinterScreenState.LOCATION_DISABLED -> R.drawable.bg_printer_warning
            PrinterScreenState.CONNECTION_FAILED -> R.drawable.bg_printer_error
        }
        binding.layoutConnected.setBackgroundResource(cardRes)
        binding.ivConnectionIcon.setImageResource(iconRes)
        binding.ivConnectionIcon.setBackgroundResource(
            if (connected ||
                effectiveState == PrinterScreenState.SEARCHING ||
                effectiveState == PrinterScreenState.BLUETOOTH_DISABLED
            ) {
                R.drawable.bg_printer_active_icon
            } else {
                R.drawable.bg_printer_icon
            }
        )
        // Triple order is card label, main name line, status line.
        val content = when (effectiveState) {
            PrinterScreenState.CONNECTED -> Triple(
                "小票打印机",
                connection.name ?: savedPrinterName ?: "已连接打印机",
                "蓝牙连接正常"
            )
            PrinterScreenState.SEARCHING,
            PrinterScreenState.BLUETOOTH_DISABLED -> Triple(
                "小票打印机",
                "未连接打印机",
                "仅支持通过蓝牙连接小票打印机"
            )
            PrinterScreenState.CONNECTING -> Triple(
                "正在连接",
                activeDevice?.name ?: "正在连接打印机",
                "正在建立蓝牙连接，请稍候"
            )
            PrinterScreenState.CONNECTION_FAILED -> Triple(
                "连接状态",
                activeDevice?.name ?: "打印机连接超时",
                "连接超时，请靠近设备后重试"
            )
            PrinterScreenState.EMPTY -> Triple("小票打印机", "未连接打印机", "请选择附近设备进行连接")
            PrinterScreenState.IDLE -> Triple("小票打印机", "未连接打印机", "请选择附近设备进行连接")
            PrinterScreenState.BLUETOOTH_UNAVAILABLE -> Triple("蓝牙状态", "设备不支持蓝牙", "请更换支持蓝牙的设备后重试")
            PrinterScreenState.PERMISSION_DENIED -> Triple("蓝牙权限", "蓝牙权限未授权", "请允许附近设备和定位权限")
            PrinterScreenState.LOCATION_DISABLED -> Triple("定位服务", "定位服务未开启", "开启定位服务后即可搜索设备")
        }
        binding.tvConnectionLabel.text = content.first
        binding.tvConnectedName.text = content.second
        binding.tvConnectionStatus.text = content.third
        // Only CONNECTION_FAILED turns the status text red. All other states use grey.
        binding.tvConnectionStatus.setTextColor(
            android.graphics.Color.parseColor(
                if (effectiveState == PrinterScreenState.CONNECTION_FAILED) "#FF6B6B" else "#7B7B7B"
            )
        )
        // The dot is hidden for connecting, failed and warning states. It is green only when
        // connected and uses the offline style otherwise.
        val showDot = effectiveState == PrinterScreenState.CONNECTED ||
            effectiveState == PrinterScreenState.SEARCHING ||
            effectiveState == PrinterScreenState.BLUETOOTH_DISABLED ||
            effectiveState == PrinterScreenState.IDLE ||
            effectiveState == PrinterScreenState.EMPTY
        binding.viewConnectionDot.visibility = if (showDot) View.VISIBLE else View.INVISIBLE
        binding.viewConnectionDot.setBackgroundResource(
            if (effectiveState == PrinterScreenState.CONNECTED) {
                R.drawable.bg_printer_online_dot
            } else {
                R.drawable.bg_printer_offline_dot
            }
        )
        binding.tvAutoConnectDescription.text = "开启后将尝试连接上次成功连接的设备"
        binding.layoutBluetoothDisabledNotice.visibility =
            if (effectiveState == PrinterScreenState.BLUETOOTH_DISABLED) View.VISIBLE else View.GONE
        // The test button works only while connected and no test ticket is in flight. Its text
        // covers the same three cases.
        binding.tvTestConnection.isEnabled = connected && !sendingTestTicket
        binding.tvTestConnection.text = when {
            !connected -> "连接后可发送连接测试"
            sendingTestTicket -> "发送中..."
            else -> "发送连接测试"
        }
        binding.tvTestConnection.setBackgroundResource(
            if (connected) R.drawable.bg_printer_primary_button else R.drawable.bg_printer_disabled_button
        )
        // The listener is replaced on every render and keeps that render's connected value, so a
        // tap acts on the state from the last render.
        binding.layoutConnected.setOnClickListener {
            if (connected) showDisconnectConfirmation()
        }
    }

    /**
     * Removes and inflates every row on each call, so row state always matches the current fields.
     * While searching, the count text reads as searching even if devices have already been found.
     */
    private fun renderDevices() {
        if (!canRenderUi()) return
        binding.layoutDeviceList.removeAllViews()
        binding.tvDeviceCount.text = when {
            screenState == PrinterScreenState.SEARCHING -> "搜索中"
            devices.isNotEmpty() -> "${devices.size} 台设备"
            else -> ""
        }
        binding.layoutDeviceList.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
        binding.layoutEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
        // The not-found link appears only when some devices are listed and no search or connection
        // is running.
        binding.tvNotFound.visibility = if (
            devices.isNotEmpty() &&
            screenState != PrinterScreenState.SEARCHING &&
            screenState != PrinterScreenState.CONNECTING
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (devices.isEmpty()) renderEmptyState()
        devices.values.forEachIndexed { index, device ->
            val row = ItemPrinterDeviceBinding.inflate(layoutInflater, binding.layoutDeviceList, false)
            row.viewDivider.visibility = if (index == 0) View.GONE else View.VISIBLE
            row.tvDeviceName.text = device.name
            row.tvDeviceDetail.text = device.rssi?.let(::signalDescription) ?: device.address
            // Connection state is read for each row. A row is current only when the application is
            // connected and the addresses match exactly.
            val connection = app.getPrinterConnectionState()
            val isCurrentDevice = connection.connected && connection.address == device.address
            // While any connection is in progress, every row is disabled, not only the one
            // connecting.
            val positioned = screenState == PrinterScreenState.CONNECTING
            val connecting = positioned && activeDevice?.address == device.address
            val failed = screenState == PrinterScreenState.CONNECTION_FAILED && failedDeviceAddress == device.address
            row.ivPrinterIcon.setImageResource(
                if (isCurrentDevice) R.drawable.ic_printer_ticket else R.drawable.ic_printer_ticket_un
            )
            row.tvConnect.text = when {
                isCurrentDevice -> "已连接"
                connecting -> "连接中"
                failed -> "重试"
                else -> "连接"
            }
            row.tvConnect.setBackgroundResource(
                when {
                    isCurrentDevice -> R.drawable.bg_printer_connected_button
                    failed -> R.drawable.bg_printer_retry_button
                    else -> R.drawable.bg_printer_connect_button
                }
            )
            row.tvConnect.setTextColor(
                android.graphics.Color.parseColor(if (failed) "#FF6B6B" else "#0ABAB5")
            )
            row.tvConnect.isEnabled = !positioned && !isCurrentDevice
            // A failed row replaces the signal or address detail with the timeout hint, in red.
            if (failed) row.tvDeviceDetail.text = "连接超时，请靠近设备后重试"
            row.tvDeviceDetail.setTextColor(
                android.graphics.Color.parseColor(if (failed) "#FF6B6B" else "#7B7B7B")
            )
            // Both click targets check the flags captured at render time, so a stale row cannot
            // start a second connection while one is in progress.
            row.tvConnect.setOnClickListener { if (!isCurrentDevice && !positioned) connect(device) }
            row.layoutDeviceItem.setOnClickListener {
                when {
                    isCurrentDevice -> toast("${device.name} 已连接")
                    !positioned -> connect(device)
                }
            }
            binding.layoutDeviceList.addView(row.root)
        }
    }

    /**
     * Checks permission and Bluetooth, then compares addresses ignoring case. Example: connected
     * to aa:bb… and tapping AA:BB… is not a switch and connects directly. A real switch first asks
     * for confirmation, and the dialog calls back with switchConfirmed true.
     */
    private fun connect(device: PrinterDevice, switchConfirmed: Boolean = false) {
        logInfo(
            "connect_requested name=${device.name} address=${PrinterLog.maskAddress(device.address)} " +
                "screenState=$screenState"
        )
        if (!hasBluetoothPermissions()) {
            logWarn("connect_blocked reason=permission_denied")
            reportDeniedPermissions(reason = "missing_at_connect")
            screenState = PrinterScreenState.PERMISSION_DENIED
            renderConnection()
            renderDevices()
            return
        }
        // A null adapter also fails this check and shows BLUETOOTH_DISABLED, not
        // BLUETOOTH_UNAVAILABLE.
        if (bluetoothAdapter()?.isEnabled != true) {
            PrinterAnalyticsReporter.reportConnectFailed(
                ANALYTICS_SOURCE,
                "bluetooth_disabled",
                mapOf("sdk_int" to Build.VERSION.SDK_INT)
            )
            screenState = PrinterScreenState.BLUETOOTH_DISABLED
            renderConnection()
            renderDevices()
            return
        }
        val previousConnection = app.getPrinterConnectionState()
        val switchingDevice = previousConnection.connected &&
            !previousConnection.address.equals(device.address, ignoreCase = true)
        if (switchingDevice && !switchConfirmed) {
            showSwitchPrinterConfirmation(device, previousConnection)
            return
        }
        // Stops the scan without touching screenState, which is set to CONNECTING just below.
        stopDiscoveryForConnection()
        activeDevice = device
        failedDeviceAddress = null
        screenState = PrinterScreenState.CONNECTING
        renderConnection()
        renderDevices()
        // Start stamp for the elapsed_ms values in the success log and in the failure reports.
        val connectStartedAt = SystemClock.elapsedRealtime()
        try {
            // The old printer is disconnected before connecting the new one. If that call throws,
            // the catch below marks the new device as failed.
            if (switchingDevice) {
                logInfo(
                    "switch_device_disconnect_previous oldAddress=${PrinterLog.maskAddress(previousConnection.address)} " +
                        "newAddress=${PrinterLog.maskAddress(device.address)}"
                )
                app.disconnectPrinter()
                logInfo(
                    "switch_device_previous_disconnected newAddress=${PrinterLog.maskAddress(device.address)}"
                )
            }
            // Both callbacks switch to the UI thread before touching page state. Success saves
            // name, address and signal, with a missing signal saved as 0. isReceiptPrinter later
            // always accepts the saved address.
            app.sharedPrinterSession().connectLegacy(
                device.address,
                device.name,
                CONNECT_TIMEOUT_MILLIS,
                {
                    runOnUiThread {
                        finishDiscoveryPresentationForConnection()
                        preferences.edit()
                            .putString(KEY_PRINTER_NAME, device.name)
                            .putString(KEY_PRINTER_ADDRESS, device.address)
                            .putInt(KEY_PRINTER_RSSI, device.rssi ?: 0)
                            .apply()
                        screenState = PrinterScreenState.CONNECTED
                        activeDevice = null
                        failedDeviceAddress = null
                        logInfo(
                            "connect_success address=${PrinterLog.maskAddress(device.address)} " +
                                "elapsedMs=${SystemClock.elapsedRealtime() - connectStartedAt}"
                        )
                        toast("已连接 ${device.name}")
                        renderConnection()
                        renderDevices()
                    }
                },
                { error ->
                    PrinterAnalyticsReporter.reportConnectFailed(
                        ANALYTICS_SOURCE,
                        if (error.code == "E_CONNECT_TIMEOUT") "timeout" else "sdk_callback_failure",
                        mapOf(
                            "sdk_code" to error.nativeCode,
                            "sdk_message" to error.message.safeLogText(),
                            "elapsed_ms" to SystemClock.elapsedRealtime() - connectStartedAt
                        )
                    )
                    runOnUiThread {
                        screenState = PrinterScreenState.CONNECTION_FAILED
                        failedDeviceAddress = device.address
                        toast("${device.name} 连接失败")
                        renderConnection()
                        renderDevices()
                    }
                }
            )
        } catch (error: Throwable) {
            logError("connect_exception address=${PrinterLog.maskAddress(device.address)}", error)
            PrinterAnalyticsReporter.reportConnectFailed(
                ANALYTICS_SOURCE,
                "exception",
                mapOf(
                    "error_type" to error.javaClass.simpleName,
                    "error_message" to error.message.safeLogText(),
                    "elapsed_ms" to SystemClock.elapsedRealtime() - connectStartedAt
                )
            )
            screenState = PrinterScreenState.CONNECTION_FAILED
            failedDeviceAddress = device.address
            toast("${device.name} 连接失败")
            renderConnection()
            renderDevices()
        }
    }

    /**
     * Checks for a send in flight and for a connection, then sets sendingTestTicket and renders,
     * which shows the sending text and disables the button. Every exit path clears the flag and
     * renders again.
     */
    private fun printTestTicket() {
        if (sendingTestTicket) {
            logWarn("test_print_ignored reason=already_sending")
            return
        }
        if (!app.getPrinterConnectionState().connected) {
            logWarn("test_print_rejected reason=printer_disconnected")
            PrinterAnalyticsReporter.reportPrintFailed(ANALYTICS_TEST_PRINT_SOURCE, "printer_disconnected")
            renderConnection()
            return
        }
        sendingTestTicket = true
        renderConnection()
        val printStartedAt = SystemClock.elapsedRealtime()
        try {
            app.sharedPrinterSession().enqueueLegacyConnectionTestTicket(
                System.currentTimeMillis(),
                "connection-test-${System.currentTimeMillis()}",
                {
                    runOnUiThread {
                        sendingTestTicket = false
                        logInfo("test_print_command_sent elapsedMs=${SystemClock.elapsedRealtime() - printStartedAt}")
                        toast("测试小票已发送")
                        renderConnection()
                    }
                },
                { error ->
                    runOnUiThread {
                        sendingTestTicket = false
                        // The error code, lowercased, becomes the failure reason.
                        PrinterAnalyticsReporter.reportPrintFailed(
                            ANALYTICS_TEST_PRINT_SOURCE,
                            error.code.lowercase(Locale.ROOT),
                            mapOf(
                                "sdk_code" to error.nativeCode,
                                "sdk_message" to error.message.safeLogText(),
                                "elapsed_ms" to SystemClock.elapsedRealtime() - printStartedAt
                            )
                        )
                        toast("测试小票发送失败，请重试")
                        renderConnection()
                    }
                }
            )
        } catch (error: Throwable) {
            sendingTestTicket = false
            PrinterAnalyticsReporter.reportPrintFailed(
                ANALYTICS_TEST_PRINT_SOURCE,
                "enqueue_exception",
                mapOf(
                    "error_type" to error.javaClass.simpleName,
                    "error_message" to error.message.safeLogText()
                )
            )
            toast("测试小票发送失败，请重试")
            renderConnection()
        }
    }

    /**
     * The connection is read when the dialog opens, and that address is what gets logged on
     * confirm. After disconnecting, startDiscovery may replace SEARCHING with a blocking state if
     * a gate fails.
     */
    private fun showDisconnectConfirmation() {
        val connection = app.getPrinterConnectionState()
        logInfo("disconnect_dialog_shown address=${PrinterLog.maskAddress(connection.address)} connected=${connection.connected}")
        BaseAlertDialog.newInstance()
            .setTitle("确认断开打印机？")
            .setMessage("待发送任务不会自动发送；发送中但尚未下发的任务将标记为失败，已下发任务保留已提交状态。")
            .setNegative("取消") { logInfo("disconnect_cancelled") }
            .setPositive("断开设备") {
                logInfo("disconnect_confirmed address=${PrinterLog.maskAddress(connection.address)}")
                app.disconnectPrinter()
                screenState = PrinterScreenState.SEARCHING
                activeDevice = null
                failedDeviceAddress = null
                renderConnection()
                renderDevices()
                startDiscovery("已断开连接，正在重新搜索设备")
            }
            .show(supportFragmentManager, TAG_DISCONNECT_DIALOG)
    }

    /**
     * Checks the connection before showing the dialog. printTestTicket checks again on confirm,
     * since the printer may disconnect while the dialog is open.
     */
    private fun showTestPrintConfirmation() {
        val connection = app.getPrinterConnectionState()
        if (!connection.connected) {
            logWarn("test_print_dialog_rejected reason=printer_disconnected")
            PrinterAnalyticsReporter.reportPrintFailed(ANALYTICS_TEST_PRINT_SOURCE, "printer_disconnected")
            toast("打印机未连接")
            renderConnection()
            return
        }
        logInfo("test_print_dialog_shown")
        BaseAlertDialog.newInstance()
            .setMessage("仅验证当前打印机连接和数据下发，不占用真实编码。")
            .setNegative("取消") { logInfo("test_print_dialog_cancelled") }
            .setPositive("发送测试") {
                logInfo("test_print_dialog_confirmed")
                printTestTicket()
            }
            .show(supportFragmentManager, TAG_TEST_PRINT_DIALOG)
    }

    /**
     * Confirming calls connect again with switchConfirmed. connect checks permission and Bluetooth
     * again and recomputes whether this is a switch from the current state.
     */
    private fun showSwitchPrinterConfirmation(device: PrinterDevice, connection: PrinterConnectionState) {
        logInfo(
            "switch_device_dialog_shown oldAddress=${PrinterLog.maskAddress(connection.address)} " +
                "newAddress=${PrinterLog.maskAddress(device.address)}"
        )
        BaseAlertDialog.newInstance()
            .setTitle("确认切换打印机？")
            .setMessage("未发送/未下发任务将失败；已提交任务保留原打印机和已提交状态。")
            .setNegative("取消") { logInfo("switch_device_cancelled") }
            .setPositive("继续切换") {
                logInfo("switch_device_confirmed newAddress=${PrinterLog.maskAddress(device.address)}")
                connect(device, switchConfirmed = true)
            }
            .show(supportFragmentManager, TAG_SWITCH_PRINTER_DIALOG)
    }

    /**
     * Runs once per search because of the searching check. If the page can no longer render, it
     * returns early and leaves searching unchanged. The end state is EMPTY with no matched devices
     * and IDLE otherwise. Example: a 12-second scan with zero matches and no earlier failure
     * reports no_matching_devices with about 12000 ms.
     */
    private fun finishDiscovery() {
        if (!canRenderUi()) {
            logWarn("discovery_finish_ignored reason=ui_destroyed")
            return
        }
        if (!searching) return
        searching = false
        activeDiscoveryId = null
        val elapsedMillis = (SystemClock.elapsedRealtime() - discoveryStartedAtMillis).coerceAtLeast(0L)
        binding.tvRefresh.text = "刷新"
        screenState = if (devices.isEmpty()) PrinterScreenState.EMPTY else PrinterScreenState.IDLE
        if (devices.isEmpty() && !scanFailureTracked) {
            trackScanFailure(
                reason = "no_matching_devices",
                elapsedMillis = elapsedMillis
            )
        }
        logInfo("discovery_finished elapsedMs=$elapsedMillis deviceCount=${devices.size} state=$screenState")
        renderConnection()
        renderDevices()
    }

    /**
     * Changes neither screenState nor the views. The id is cleared before the session is told to
     * stop, so a stopped event for that id no longer matches in handleDiscoveryState and does not
     * trigger finishDiscovery.
     */
    private fun stopDiscovery() {
        pendingDiscoveryStart?.let(discoveryStartHandler::removeCallbacks)
        pendingDiscoveryStart = null
        val discoveryId = activeDiscoveryId
        val shouldLog = searching || discoveryId != null
        if (shouldLog) logInfo("discovery_stopped searching=$searching id=$discoveryId")
        activeDiscoveryId = null
        if (discoveryId != null) {
            app.sharedPrinterSession().stopDiscovery(discoveryId)
        }
        searching = false
    }

    /**
     * Used by connect. It stops the scan and resets the refresh label, leaving screenState for the
     * caller to set.
     */
    private fun stopDiscoveryForConnection() {
        stopDiscovery()
        finishDiscoveryPresentationForConnection()
    }

    /**
     * Only resets the refresh label. Used when a connection takes over from a search.
     */
    private fun finishDiscoveryPresentationForConnection() {
        binding.tvRefresh.text = "刷新"
    }

    /**
     * True only when every permission listed for the running API level is granted.
     */
    private fun hasBluetoothPermissions(): Boolean = requiredPrinterPermissions().all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * From API 31 on, both Bluetooth scan and connect are required along with fine location. Below
     * that, only fine location is requested.
     */
    private fun requiredPrinterPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Called only from renderDevices when the list is empty. The spinner replaces the icon only
     * while searching. The else branch covers EMPTY, IDLE, CONNECTING, CONNECTION_FAILED and
     * CONNECTED. A null action text hides the button, whose behaviour comes from
     * handleEmptyStateAction.
     */
    private fun renderEmptyState() {
        val searchingState = screenState == PrinterScreenState.SEARCHING
        binding.progressSearch.visibility = if (searchingState) View.VISIBLE else View.GONE
        binding.ivEmptyState.visibility = if (searchingState) View.GONE else View.VISIBLE
        updateEmptyCardStyle(searchingState)
        val content = when (screenState) {
            PrinterScreenState.SEARCHING -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search,
                "正在搜索附近设备",
                "请保持打印机开机，并将手机靠近打印机。",
                null
            )
            PrinterScreenState.BLUETOOTH_DISABLED -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search_bl,
                "暂时无法搜索设备",
                "请先处理上方的蓝牙状态，再重新搜索。",
                null
            )
            PrinterScreenState.BLUETOOTH_UNAVAILABLE -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search_bl,
                "当前设备不支持蓝牙",
                "请更换支持蓝牙的设备后，再连接小票打印机。",
                null
            )
            PrinterScreenState.PERMISSION_DENIED -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search_bl,
                "需要蓝牙权限",
                "请授权附近设备和定位权限，以便搜索小票打印机。",
                "去授权"
            )
            PrinterScreenState.LOCATION_DISABLED -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search_bl,
                "定位服务未开启",
                "开启定位服务后，即可搜索附近的蓝牙打印机。",
                "开启定位"
            )
            else -> PrinterEmptyStateCopy(
                R.drawable.ic_printer_search,
                "未找到可连接的打印机",
                "              请按以下方式检查后再试：\n\n·确认打印机已开机，且未被其他手机连接 \n·将手机靠近打印机，并确认手机蓝牙已开启\n·关闭后重新开启打印机，再重新搜索",
                "重新搜索"
            )
        }
        binding.ivEmptyState.setImageResource(content.iconRes)
        binding.tvEmptyTitle.text = content.title
        binding.tvEmptyDescription.text = content.description
        binding.tvSearchAgain.text = content.actionText.orEmpty()
        binding.tvSearchAgain.visibility = if (content.actionText == null) View.GONE else View.VISIBLE
    }

    /**
     * While searching the image has no background or padding, so the progress layout stays
     * compact. Otherwise it gets the icon background and a 24pt inset on each side.
     */
    private fun updateEmptyCardStyle(searchingState: Boolean) {
        if (searchingState) {
            binding.ivEmptyState.setBackgroundColor(Color.TRANSPARENT)
            binding.ivEmptyState.setPadding(0, 0, 0, 0)
            return
        }
        binding.ivEmptyState.setBackgroundResource(R.drawable.bg_printer_icon)
        val padding = 24.pt
        binding.ivEmptyState.setPadding(padding, padding, padding, padding)
    }

    /**
     * Converts typographic points to whole pixels using the display's metrics, truncating the
     * fraction. Example: at a horizontal density of 480 dpi, 24pt is 24 × 480 / 72 = 160 px.
     */
    private val Int.pt: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PT,
            toFloat(),
            resources.displayMetrics
        ).toInt()

    private data class PrinterEmptyStateCopy(
        val iconRes: Int,
        val title: String,
        val description: String,
        val actionText: String?
    )

    /**
     * A null rssi makes the row show the address in place of the signal text.
     */
    private data class PrinterDevice(val name: String, val address: String, val rssi: Int?)

    /**
     * Render methods and delayed or async callbacks check this, so no views are touched after the
     * page starts finishing or is destroyed.
     */
    private fun canRenderUi(): Boolean {
        return !isFinishing &&
            !isDestroyed &&
            lifecycle.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * On API 31+, one bluetooth event is sent if scan or connect is denied. Location is checked
     * separately. The unknown reason is sent only when neither was reported. Example: API 33 with
     * connect denied and location granted sends one bluetooth event.
     */
    private fun reportDeniedPermissions(reason: String) {
        var bluetoothReported = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val bluetoothDenied = listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ).any {
                ContextCompat.checkSelfPermission(this, it) !=
                    PackageManager.PERMISSION_GRANTED
            }
            if (bluetoothDenied) {
                PrinterAnalyticsReporter.reportPermissionDenied(
                    ANALYTICS_SOURCE,
                    "bluetooth",
                    reason,
                    mapOf("sdk_int" to Build.VERSION.SDK_INT)
                )
                bluetoothReported = true
            }
        }
        val locationDenied = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        if (locationDenied) {
            PrinterAnalyticsReporter.reportPermissionDenied(
                ANALYTICS_SOURCE,
                "location",
                reason,
                mapOf("sdk_int" to Build.VERSION.SDK_INT)
            )
        } else if (!bluetoothReported) {
            PrinterAnalyticsReporter.reportPermissionDenied(
                ANALYTICS_SOURCE,
                "unknown",
                reason,
                mapOf("sdk_int" to Build.VERSION.SDK_INT)
            )
        }
    }

    /**
     * Always sets scanFailureTracked. Counts are included only when an elapsed value is given or a
     * search is running. Example: adapter missing before any scan means searching is false and
     * elapsed is null, so elapsed and both counts are 0.
     */
    private fun trackScanFailure(
        reason: String,
        elapsedMillis: Long? = null,
        error: Throwable? = null
    ) {
        scanFailureTracked = true
        val hasSnapshot = elapsedMillis != null || searching
        val resolvedElapsedMillis = elapsedMillis ?: run {
            if (searching && discoveryStartedAtMillis > 0L) {
                (SystemClock.elapsedRealtime() - discoveryStartedAtMillis).coerceAtLeast(0L)
            } else {
                0L
            }
        }
        val properties = mutableMapOf<String, Any>(
            "sdk_int" to Build.VERSION.SDK_INT,
            "elapsed_ms" to resolvedElapsedMillis,
            "nearby_device_count" to if (hasSnapshot) seenDeviceAddresses.size else 0,
            "matched_device_count" to if (hasSnapshot) devices.size else 0
        )
        if (error != null) {
            properties["error_type"] = error.javaClass.simpleName
            properties["error_message"] = error.message.safeLogText()
        }
        PrinterAnalyticsReporter.reportScanFailed(
            ANALYTICS_SOURCE,
            reason,
            properties
        )
    }

    /**
     * Null becomes empty text, line breaks become spaces, the result is cut to 160 characters, and
     * blank text becomes the literal word empty.
     */
    private fun String?.safeLogText(): String =
        orEmpty()
            .replace('\n', ' ')
            .replace('\r', ' ')
            .take(MAX_LOG_TEXT_LENGTH)
            .ifBlank { "empty" }

    /**
     * All page logs share one tag and a page prefix, so one filter shows the whole flow.
     */
    private fun logDebug(message: String) = LogUtils.d("PrinterFlow", "[ConnectionPage] $message")

    private fun logInfo(message: String) = LogUtils.i("PrinterFlow", "[ConnectionPage] $message")

    private fun logWarn(message: String) = LogUtils.w("PrinterFlow", "[ConnectionPage] $message")

    private fun logError(message: String, error: Throwable) =
        LogUtils.e("PrinterFlow", "[ConnectionPage] $message", error)

    /**
     * Each blocking state maps to its remedy. Every other state searches again. Location settings
     * are opened without setting the resume flag, but LOCATION_DISABLED is set only by
     * startDiscovery, which already set that flag.
     */
    private fun handleEmptyStateAction() {
        when (screenState) {
            PrinterScreenState.BLUETOOTH_DISABLED -> requestEnableBluetooth()
            PrinterScreenState.PERMISSION_DENIED -> handlePermissionAuthorization()
            PrinterScreenState.LOCATION_DISABLED ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            else -> startDiscovery()
        }
    }

    /**
     * Restarts the search if nothing is denied. Otherwise it opens app settings only when the
     * system dialog was requested before and some denied permission no longer has a rationale. In
     * every other case the explanation dialog and system request run again.
     */
    private fun handlePermissionAuthorization() {
        val permissions = requiredPrinterPermissions()
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) !=
                PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            startDiscovery()
            return
        }
        val systemDialogRequested = preferences.getBoolean(
            KEY_PRINTER_PERMISSION_REQUESTED,
            false
        )
        // After a prior request, a permission without rationale means the system dialog will no longer appear.
        val shouldOpenSettings = systemDialogRequested &&
            denied.any { !shouldShowRequestPermissionRationale(it) }
        logInfo(
            "permission_action deniedCount=${denied.size} requestedBefore=$systemDialogRequested " +
                "openSettings=$shouldOpenSettings"
        )
        if (shouldOpenSettings) {
            openAppPermissionSettings()
        } else {
            requestBluetoothPermissions()
        }
    }

    /**
     * Launched through a result launcher, so returning from settings checks permissions again and
     * may restart the search.
     */
    private fun openAppPermissionSettings() {
        logInfo("permission_settings_opened")
        appPermissionSettingsLauncher.launch(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName")
            )
        )
    }

    /**
     * The result of the enable request is handled by bluetoothEnableLauncher below.
     */
    private fun requestEnableBluetooth() {
        logInfo("bluetooth_enable_requested")
        bluetoothEnableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Registered as a field initializer, before the activity starts, as result launchers require.
     * A search restarts only when the result is OK and the adapter now reports enabled. Otherwise
     * the page stays BLUETOOTH_DISABLED.
     */
    private val bluetoothEnableLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val enabled = result.resultCode == Activity.RESULT_OK && bluetoothAdapter()?.isEnabled == true
            logInfo("bluetooth_enable_result resultCode=${result.resultCode} enabled=$enabled")
            if (enabled) {
                startDiscovery()
            } else {
                screenState = PrinterScreenState.BLUETOOTH_DISABLED
                renderConnection()
                renderDevices()
            }
        }

    /**
     * The settings screen's result code is ignored. Only the current permission check decides
     * between searching and PERMISSION_DENIED.
     */
    private val appPermissionSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val granted = hasBluetoothPermissions()
            logInfo("permission_settings_result granted=$granted")
            if (granted) {
                startDiscovery()
            } else {
                screenState = PrinterScreenState.PERMISSION_DENIED
                renderConnection()
                renderDevices()
            }
        }

    /**
     * Sorts into strong from -60 dBm up, medium from -75 up, and weak below, then appends the raw
     * value. Example: -65 falls in the medium band and shows that label followed by -65 dBm.
     */
    private fun signalDescription(rssi: Int): String = when {
        rssi >= -60 -> "信号强"
        rssi >= -75 -> "信号中"
        else -> "信号弱"
    } + " · $rssi dBm"

    /**
     * Checks run in order: the saved printer address, the imaging device class, a known name
     * prefix, a name keyword, then a rendering service with PRINT in the name. Names are trimmed
     * and uppercased first. Example: " xp-58iih " becomes XP-58IIH and matches the XP- prefix. A
     * blank name fails unless the address or class already matched.
     */
    private fun isReceiptPrinter(device: PrinterDiscoveryDevice): Boolean {
        val address = device.id
        if (address == preferences.getString(KEY_PRINTER_ADDRESS, null)) return true
        if (device.majorDeviceClass == BluetoothClass.Device.Major.IMAGING) return true

        val name = device.name?.trim()?.uppercase(Locale.ROOT).orEmpty()
        if (name.isBlank()) return false
        if (RECEIPT_PRINTER_NAME_PREFIXES.any(name::startsWith)) return true
        if (RECEIPT_PRINTER_NAME_KEYWORDS.any(name::contains)) return true
        return device.hasRenderingService && name.contains("PRINT")
    }

    /**
     * Counts location as on if either the GPS or the network provider is enabled.
     */
    private fun isLocationServiceEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    companion object {
        private const val KEY_PRINTER_NAME = "printer_name"
        private const val KEY_PRINTER_ADDRESS = "printer_address"
        private const val KEY_AUTO_CONNECT = "auto_connect"
        private const val KEY_PRINTER_RSSI = "printer_rssi"
        private const val KEY_PRINTER_PERMISSION_REQUESTED = "printer_permission_requested"
        /**
         * Only results with this code are handled in onRequestPermissionsResult.
         */
        private const val REQUEST_BLUETOOTH_PERMISSION = 1011
        private const val TAG_DISCONNECT_DIALOG = "printer_disconnect_dialog"
        private const val TAG_TEST_PRINT_DIALOG = "printer_test_print_dialog"
        private const val TAG_SWITCH_PRINTER_DIALOG = "printer_switch_printer_dialog"
        private const val TAG_PERMISSION_EXPLANATION_DIALOG = "printer_permission_explanation_dialog"
        /**
         * Delay between resetting the page and asking the session to start scanning.
         */
        private const val DISCOVERY_START_DELAY_MILLIS = 300L
        /**
         * Passed to the session as the scan duration. The page waits for a stopped or failed event
         * to end the search.
         */
        private const val DISCOVERY_TIMEOUT_MILLIS = 12_000L
        /**
         * Passed to the session's connect call. A timeout comes back through the failure callback
         * as E_CONNECT_TIMEOUT.
         */
        private const val CONNECT_TIMEOUT_MILLIS = 15_000L
        private const val ANALYTICS_SOURCE = "printer_connection_page"
        private const val ANALYTICS_TEST_PRINT_SOURCE = "printer_connection_test"
        private const val MAX_LOG_TEXT_LENGTH = 160
        /**
         * Public so callers can pass the account id that picks the preferences scope.
         */
        const val EXTRA_ACCOUNT_ID = "printer_account_id"
        /**
         * Compared with trimmed, uppercased names using startsWith, so entries must be uppercase.
         */
        private val RECEIPT_PRINTER_NAME_PREFIXES = arrayOf(
            "XP-", "XP_", "XP58", "XP80", "XPRINTER", "POS-", "POS_",
            "P58", "P80", "RPP", "MTP", "ZJ-", "ZJ_", "GP-",
            "HPRT", "GPRINTER", "RONGTA", "BIXOLON", "EPSON TM"
        )
        /**
         * Matched with contains against the uppercased name. The non-Latin entries are unaffected
         * by uppercasing.
         */
        private val RECEIPT_PRINTER_NAME_KEYWORDS = arrayOf(
            "PRINTER", "THERMAL", "RECEIPT", "58MM", "80MM", "小票", "打印"
        )
    }

    /**
     * Posts the delayed search start on the main thread. Only stopDiscovery and the runnable
     * itself clear pendingDiscoveryStart.
     */
    private val discoveryStartHandler = Handler(Looper.getMainLooper())
    private var pendingDiscoveryStart: Runnable? = null
}
