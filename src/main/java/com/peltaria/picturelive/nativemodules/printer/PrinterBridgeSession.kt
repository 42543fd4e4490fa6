/*
 * Three kinds of mutable state share one lock: the running discovery (id, receiver, timeout), the
 * connection or pending ConnectAttempt, and the count of unsettled jobs, which getSnapshot reads
 * back together. Public calls check their preconditions at once and throw PrinterException on the
 * caller's thread, and results come back later through posted callbacks and through emit. Each
 * connection change is mirrored into PrinterAppConnection on the main thread. A job is accepted
 * only while connected, and a disconnect makes queued jobs fail when the worker reaches them.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.peltaria.picturelive.PrinterConnectionState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import net.posprinter.IConnectListener
import net.posprinter.IDeviceConnection
import net.posprinter.POSConnect

/**
 * The app's one printer session (see PrinterBridgeRuntime): classic Bluetooth discovery, one printer
 * connection through the net.posprinter SDK, and a job queue whose jobs PrinterProtocolRegistry turns
 * into printer-language bytes. Connecting and sending run on one background thread, in order;
 * listeners, callbacks and events run on the main thread.
 */
class PrinterBridgeSession(private val appContext: Context) {
  /** JS event listeners; each gets every printerEvent (PrinterEventDispatch). */
  val listeners = CopyOnWriteArraySet<(WritableMap) -> Unit>()
  /**
   * Native discovery listeners get each reported device before the matching deviceFound event is
   * posted.
   */
  private val discoveryListeners = CopyOnWriteArraySet<(PrinterDiscoveryDevice) -> Unit>()
  /**
   * These listeners get each discovery state in the same posted block that then emits
   * discoveryStateChanged.
   */
  private val discoveryStateListeners = CopyOnWriteArraySet<(PrinterDiscoveryState) -> Unit>()

  /**
   * Callbacks, timeouts and events are all posted here, so they run on the main thread in the
   * order they were posted.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * A single daemon thread runs connect attempts and job sends one after another, so no job writes
   * while another is sending, and the thread does not keep the JVM from exiting.
   */
  private val worker = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "printer-session").apply { isDaemon = true }
  }
  /**
   * Guards every mutable field below and is held only for short reads and writes. It is never held
   * across connectSync or sendSync.
   */
  private val lock = Any()

  /**
   * Non-null exactly while a discovery runs. finishDiscovery and reportDevice compare against it,
   * so late events from an older discovery are dropped.
   */
  private var discoveryId: String? = null
  private var discoveryReceiver: BroadcastReceiver? = null
  private var discoveryTimeout: Runnable? = null

  private var connection: IDeviceConnection? = null
  private var connectedAddress: String? = null
  private var connectedName: String? = null
  /**
   * Set from the moment connectAddress accepts a target until endAttempt or disconnect clears it.
   * While it is set, new connects are refused and the state reads connecting.
   */
  private var pendingAttempt: ConnectAttempt? = null
  /**
   * Incremented in enqueue and decremented in the worker's finally, so a job that already timed
   * out still counts until the worker has passed it.
   */
  private var pendingJobs = 0

  /**
   * The timeout runnable is set after construction because it refers to the attempt itself.
   */
  private class ConnectAttempt(
    val address: String,
    val name: String?,
    val onSuccess: (WritableMap) -> Unit,
    val onFailure: (PrinterException) -> Unit,
  ) {
    lateinit var timeout: Runnable
  }

  /**
   * Initialised once per session, before connectAddress creates any device.
   */
  init {
    POSConnect.init(appContext)
  }

  fun addListener(listener: (WritableMap) -> Unit) {
    listeners += listener
  }

  fun removeListener(listener: (WritableMap) -> Unit) {
    listeners -= listener
  }

  fun addDiscoveryListener(listener: (PrinterDiscoveryDevice) -> Unit) {
    discoveryListeners += listener
  }

  fun removeDiscoveryListener(listener: (PrinterDiscoveryDevice) -> Unit) {
    discoveryListeners -= listener
  }

  fun addDiscoveryStateListener(listener: (PrinterDiscoveryState) -> Unit) {
    discoveryStateListeners += listener
  }

  fun removeDiscoveryStateListener(listener: (PrinterDiscoveryState) -> Unit) {
    discoveryStateListeners -= listener
  }

  fun getCapabilities(): WritableMap = PrinterContract.capabilities()

  /**
   * Built under the lock so every field comes from one moment. While connecting, target and name
   * come from the pending attempt.
   */
  fun getSnapshot(): WritableMap = synchronized(lock) {
    Arguments.createMap().apply {
      putInt("schemaVersion", PrinterContract.SCHEMA_VERSION)
      putMap("connection", Arguments.createMap().apply {
        putString("state", connectionStateName())
        val address = connectedAddress ?: pendingAttempt?.address
        if (address == null) putNull("target") else putMap("target", PrinterContract.target(address))
        putString("name", connectedName ?: pendingAttempt?.name)
      })
      putMap("discovery", Arguments.createMap().apply {
        putString("state", if (discoveryId == null) "idle" else "discovering")
        putString("discoveryId", discoveryId)
      })
      putInt("pendingJobs", pendingJobs)
    }
  }

  /**
   * Called only under the lock from getSnapshot. A live connection wins over a pending attempt.
   */
  private fun connectionStateName(): String = when {
    connection != null -> "connected"
    pendingAttempt != null -> "connecting"
    else -> "disconnected"
  }

  fun isConnectionPending(): Boolean = synchronized(lock) { pendingAttempt != null }

  // ---- discovery ----

  /**
   * Starts classic Bluetooth discovery; found devices go to the discovery listeners and as
   * "deviceFound" events. It ends with a "stopped" state after timeoutMs or on stopDiscovery. The
   * state events are posted, so the caller has the id before any arrives.
   */
  fun startDiscovery(transport: String, timeoutMs: Long): WritableMap {
    // These checks run before the lock: transport must be bluetooth, the adapter must exist, the
    // scan permissions for this Android version must be granted, and Bluetooth must be on.
    requireBluetoothTransport(transport)
    val adapter = readyAdapter(discoveryPermissions())
    val id = UUID.randomUUID().toString()
    synchronized(lock) {
      // Only one discovery runs at a time, and the error carries the running id.
      discoveryId?.let {
        throw PrinterException(
          PrinterErrorCodes.DISCOVERY_IN_PROGRESS,
          "已有打印机搜索进行中",
          recoverable = true,
          details = mapOf("discoveryId" to it),
        )
      }
      // With discoveryId null, any scan running now is not tracked by this session, so it is
      // cancelled and startDiscovery below starts a fresh one.
      if (adapter.isDiscovering) adapter.cancelDiscovery()
      val receiver = DiscoveryReceiver(id)
      // Registered before startDiscovery so no ACTION_FOUND is missed. If the start fails, it is
      // unregistered again and no state is kept.
      ContextCompat.registerReceiver(
        appContext,
        receiver,
        IntentFilter(BluetoothDevice.ACTION_FOUND).apply { addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) },
        ContextCompat.RECEIVER_EXPORTED,
      )
      if (!adapter.startDiscovery()) {
        appContext.unregisterReceiver(receiver)
        throw PrinterException(PrinterErrorCodes.DISCOVERY_FAILED, "蓝牙搜索启动失败", recoverable = true)
      }
      // The fields are set only once the scan has started. The timeout finishes this id only, so
      // it cannot end a later discovery.
      discoveryId = id
      discoveryReceiver = receiver
      discoveryTimeout = Runnable { finishDiscovery(id) }.also { mainHandler.postDelayed(it, timeoutMs) }
    }
    publishDiscoveryState(PrinterDiscoveryState("discovering", id, "bluetooth", null))
    // Paired printers are reported at once; they need not be in discoverable mode.
    adapter.bondedDevices.orEmpty().forEach { device ->
      val found = describe(device, null, null, null)
      // Posted rather than reported directly, so these devices arrive after the discovering state
      // that was posted just before.
      mainHandler.post { reportDevice(id, found) }
    }
    return Arguments.createMap().apply {
      putString("discoveryId", id)
      putString("state", "discovering")
      putString("transport", "bluetooth")
    }
  }

  /**
   * Returns stopped even for an id that is not running. In that case finishDiscovery does nothing
   * and no event is sent.
   */
  fun stopDiscovery(discoveryId: String): WritableMap {
    finishDiscovery(discoveryId)
    return Arguments.createMap().apply {
      putString("discoveryId", discoveryId)
      putString("state", "stopped")
    }
  }

  /** Ends the discovery with this id, if it is the running one. */
  private fun finishDiscovery(id: String, error: PrinterException? = null) {
    synchronized(lock) {
      // A repeated call for the same id, such as stopDiscovery twice, returns here.
      if (discoveryId != id) return
      discoveryId = null
      // unregisterReceiver throws if the receiver is not registered, so runCatching keeps that
      // from escaping.
      discoveryReceiver?.let { runCatching { appContext.unregisterReceiver(it) } }
      discoveryReceiver = null
      discoveryTimeout?.let(mainHandler::removeCallbacks)
      discoveryTimeout = null
    }
    // Runs outside the lock with discoveryId already null, so an ACTION_DISCOVERY_FINISHED
    // arriving now does not restart the scan.
    runCatching { bluetoothAdapter()?.cancelDiscovery() }
    publishDiscoveryState(
      PrinterDiscoveryState(if (error == null) "stopped" else "failed", id, "bluetooth", error)
    )
  }

  private inner class DiscoveryReceiver(private val id: String) : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
      when (intent.action) {
        BluetoothDevice.ACTION_FOUND -> {
          // A broadcast without a device extra is ignored.
          val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
          // Without an RSSI extra the value stays null instead of Short.MIN_VALUE.
          val rssi = if (intent.hasExtra(BluetoothDevice.EXTRA_RSSI)) {
            intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
          } else {
            null
          }
          val bluetoothClass = intent.getParcelableExtra<BluetoothClass>(BluetoothDevice.EXTRA_CLASS)
          // Runs on the main thread, and reportDevice drops it if this receiver's discovery is no
          // longer current.
          reportDevice(id, describe(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME), rssi, bluetoothClass))
        }
        // The system ends an inquiry after about 12 s, and a cancelled earlier one reports its end
        // late; discovery goes on until timeoutMs or stopDiscovery.
        BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> synchronized(lock) {
          // Restarts the inquiry only while this receiver's discovery is still the current one.
          if (discoveryId == id) runCatching { bluetoothAdapter()?.startDiscovery() }
        }
      }
    }
  }

  private fun describe(device: BluetoothDevice, name: String?, rssi: Int?, bluetoothClass: BluetoothClass?): PrinterDiscoveryDevice {
    // Reading a device's name, class, type or bond state can throw SecurityException without
    // BLUETOOTH_CONNECT; the broadcast's own extras are used first.
    val deviceClass = bluetoothClass ?: runCatching { device.bluetoothClass }.getOrNull()
    return PrinterDiscoveryDevice(
      id = device.address,
      name = name ?: runCatching { device.name }.getOrNull(),
      paired = runCatching { device.bondState == BluetoothDevice.BOND_BONDED }.getOrDefault(false),
      rssi = rssi,
      deviceType = runCatching { device.type }.getOrDefault(BluetoothDevice.DEVICE_TYPE_UNKNOWN),
      majorDeviceClass = deviceClass?.majorDeviceClass,
      hasRenderingService = deviceClass?.hasService(BluetoothClass.Service.RENDER) == true,
    )
  }

  private fun reportDevice(id: String, device: PrinterDiscoveryDevice) {
    // Checked again here because posted bonded devices and broadcasts can arrive after the
    // discovery ended.
    if (synchronized(lock) { discoveryId } != id) return
    discoveryListeners.forEach { it(device) }
    // A device counts as a printer when its major class is IMAGING or it has the rendering
    // service. Any other device is sent as unknown.
    val printer = device.majorDeviceClass == BluetoothClass.Device.Major.IMAGING || device.hasRenderingService
    emit("deviceFound", Arguments.createMap().apply {
      putString("discoveryId", id)
      putMap(
        "device",
        PrinterContract.device(device.id, device.name, device.paired, device.rssi, if (printer) "printer" else "unknown"),
      )
    })
  }

  private fun publishDiscoveryState(state: PrinterDiscoveryState) {
    mainHandler.post {
      discoveryStateListeners.forEach { it(state) }
      emit("discoveryStateChanged", Arguments.createMap().apply {
        putString("discoveryId", state.discoveryId)
        putString("state", state.state)
        putString("transport", state.transport)
        state.error?.let { putMap("error", PrinterContract.errorMap(it, "startDiscovery")) }
      })
    }
  }

  // ---- connection ----

  /** target: { transport: "bluetooth", deviceId: "<Bluetooth address>", name? }. */
  fun connect(
    target: ReadableMap,
    timeoutMs: Long,
    onSuccess: (WritableMap) -> Unit,
    onFailure: (PrinterException) -> Unit,
  ) {
    // Transport is checked before the address. A missing deviceId becomes empty and then fails the
    // address check with INVALID_TARGET.
    requireBluetoothTransport(target.stringOrNull("transport"))
    val deviceId = target.stringOrNull("deviceId")?.trim().orEmpty()
    connectAddress(deviceId, target.stringOrNull("name"), timeoutMs, onSuccess, onFailure)
  }

  /** The native screen's and PrinterBluetoothModule's connect: a Bluetooth address and its name. */
  fun connectLegacy(
    address: String,
    name: String?,
    timeoutMs: Long,
    onSuccess: () -> Unit,
    onFailure: (PrinterException) -> Unit,
  ) {
    // The no-argument success callback is wrapped in ConnectLegacyCallback so it fits the
    // WritableMap success type.
    connectAddress(address, name, timeoutMs, ConnectLegacyCallback(onSuccess), onFailure)
  }

  private fun connectAddress(
    rawAddress: String,
    name: String?,
    timeoutMs: Long,
    onSuccess: (WritableMap) -> Unit,
    onFailure: (PrinterException) -> Unit,
  ) {
    // checkBluetoothAddress accepts only upper-case hex, so "aa:bb:cc:dd:ee:ff" is turned into
    // "AA:BB:CC:DD:EE:FF" first.
    val address = rawAddress.uppercase(Locale.ROOT)
    if (!BluetoothAdapter.checkBluetoothAddress(address)) {
      throw PrinterException(
        PrinterErrorCodes.INVALID_TARGET,
        "打印机地址无效",
        details = mapOf("deviceId" to rawAddress),
      )
    }
    // Below Android 12 no connect permission is required, so only the adapter and its enabled
    // state are checked there.
    readyAdapter(connectPermissions())
    val attempt = ConnectAttempt(address, name, onSuccess, onFailure)
    // Fails the attempt only if it is still pending. If the worker finished first, endAttempt
    // returns false and nothing happens.
    attempt.timeout = Runnable {
      if (endAttempt(attempt)) {
        publishConnection("disconnected", address, name, null)
        attempt.onFailure(PrinterException(PrinterErrorCodes.CONNECT_TIMEOUT, "打印机连接超时", recoverable = true))
      }
    }
    synchronized(lock) {
      // The checks run in order: a pending attempt refuses, the same address already connected
      // succeeds with a posted result, and a different connected address refuses.
      if (pendingAttempt != null) {
        throw PrinterException(PrinterErrorCodes.CONNECT_IN_PROGRESS, "打印机正在连接中", recoverable = true)
      }
      val current = connectedAddress
      if (current == address) {
        val result = connectedResult()
        mainHandler.post { onSuccess(result) }
        return
      }
      if (current != null) {
        throw PrinterException(
          PrinterErrorCodes.ALREADY_CONNECTED,
          "已连接其他打印机，请先断开",
          recoverable = true,
          details = mapOf("deviceId" to current),
        )
      }
      pendingAttempt = attempt
    }
    // Discovery slows a Bluetooth connection down, so a running one ends first.
    synchronized(lock) { discoveryId }?.let { finishDiscovery(it) }
    publishConnection("connecting", address, name, null)
    // The timeout starts before the worker gets the task, so time spent waiting behind a sending
    // job counts against it.
    mainHandler.postDelayed(attempt.timeout, timeoutMs)
    worker.execute {
      val device = POSConnect.createDevice(POSConnect.DEVICE_TYPE_BLUETOOTH)
      // Holds the CONNECT_FAIL message from the listener, which becomes part of the failure text.
      var failure: String? = null
      val listener = IConnectListener { code, _, message ->
        when (code) {
          POSConnect.CONNECT_FAIL -> failure = message
          // A link drop after connecting is handled on the main thread, and linkLost ignores it
          // unless this device is still the current connection.
          POSConnect.CONNECT_INTERRUPT -> mainHandler.post { linkLost(device, message) }
        }
      }
      // Blocks the worker until the SDK reports the result, and no job is sent meanwhile.
      val opened = device.connectSync(address, listener)
      mainHandler.post {
        if (!endAttempt(attempt)) {
          // Timed out or cancelled by disconnect meanwhile.
          device.close()
          return@post
        }
        mainHandler.removeCallbacks(attempt.timeout)
        if (opened) {
          // The fields are set before publishing, so connectedResult and getSnapshot already
          // report connected.
          synchronized(lock) {
            connection = device
            connectedAddress = address
            connectedName = name
          }
          publishConnection("connected", address, name, null)
          attempt.onSuccess(connectedResult())
        } else {
          publishConnection("disconnected", address, name, null)
          attempt.onFailure(
            PrinterException(
              PrinterErrorCodes.CONNECT_FAILED,
              "打印机连接失败：${failure.orEmpty()}",
              recoverable = true,
              nativeCode = POSConnect.CONNECT_FAIL,
              details = mapOf("deviceId" to address),
            )
          )
        }
      }
    }
  }

  /** True when this attempt was still the pending one (and now is not). */
  private fun endAttempt(attempt: ConnectAttempt): Boolean = synchronized(lock) {
    // Compared by identity, so a newer attempt to the same address is not ended by an older
    // attempt's timeout or result.
    if (pendingAttempt !== attempt) return false
    pendingAttempt = null
    true
  }

  private fun connectedResult(): WritableMap = synchronized(lock) {
    Arguments.createMap().apply {
      putBoolean("connected", true)
      putMap("target", PrinterContract.target(connectedAddress.orEmpty()))
      putString("name", connectedName)
    }
  }

  private fun linkLost(device: IDeviceConnection, message: String?) {
    val (address, name) = synchronized(lock) {
      // A loss from a device that was already replaced or disconnected is ignored.
      if (connection !== device) return
      val lost = connectedAddress to connectedName
      connection = null
      connectedAddress = null
      connectedName = null
      lost
    }
    publishConnection(
      "disconnected",
      address,
      name,
      PrinterException(PrinterErrorCodes.DISCONNECTED, "打印机连接已断开：${message.orEmpty()}", recoverable = true),
    )
  }

  /** Closes the connection (or drops a pending attempt); jobs not yet sent then fail. */
  fun disconnect() {
    val closed: IDeviceConnection?
    val attempt: ConnectAttempt?
    val address: String?
    val name: String?
    synchronized(lock) {
      closed = connection
      attempt = pendingAttempt
      // For the disconnected event, the address and name come from the connection, or from the
      // attempt when only connecting.
      address = connectedAddress ?: attempt?.address
      name = connectedName ?: attempt?.name
      connection = null
      connectedAddress = null
      connectedName = null
      pendingAttempt = null
    }
    // With nothing open or pending, no event and no callback are produced.
    if (closed == null && attempt == null) return
    // The fields are already cleared, so the worker's next job finds no connection and fails with
    // DISCONNECTED.
    closed?.close()
    publishConnection("disconnected", address, name, null)
    attempt?.let {
      // The attempt's worker result later sees endAttempt return false and closes the device it
      // opened.
      mainHandler.removeCallbacks(it.timeout)
      mainHandler.post { it.onFailure(PrinterException(PrinterErrorCodes.DISCONNECTED, "连接已取消", recoverable = true)) }
    }
  }

  private fun publishConnection(state: String, address: String?, name: String?, error: PrinterException?) {
    mainHandler.post {
      // Every state other than connected, including connecting, clears the app-wide state.
      PrinterAppConnection.publish(
        if (state == "connected") PrinterConnectionState(true, name, address) else PrinterConnectionState()
      )
      emit("connectionStateChanged", Arguments.createMap().apply {
        putString("state", state)
        if (address == null) putNull("target") else putMap("target", PrinterContract.target(address))
        putString("name", name)
        error?.let { putMap("error", PrinterContract.errorMap(it, "connect")) }
      })
    }
  }

  // ---- jobs ----

  /** Parses a JS job (PrinterJobParser; bad jobs throw at once) and queues it. */
  fun enqueuePrint(
    job: ReadableMap,
    onSuccess: (WritableMap) -> Unit,
    onFailure: (PrinterException) -> Unit,
  ) {
    enqueue(PrinterJobParser.parse(job), onSuccess, onFailure)
  }

  /** The printer screen's connection test: a short ESC/POS ticket with the time it was printed. */
  fun enqueueLegacyConnectionTestTicket(
    printedAtMillis: Long,
    jobId: String,
    onSuccess: () -> Unit = LegacyConnectionTestTicketDone,
    onFailure: (PrinterException) -> Unit = LegacyConnectionTestTicketError,
  ) {
    // Formatted in the device's default time zone.
    val printedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(printedAtMillis))
    // The ticket has fixed settings: 203 dpi, 384 dots wide, GB18030 text, and the 60 s default
    // timeout.
    val ticket = EscPosJob(
      jobId,
      DEFAULT_JOB_TIMEOUT_MS,
      EscPosSettings(dpi = 203, widthDots = 384, encoding = "GB18030"),
      listOf(
        EscPosCommand.Text("连接测试\n", "center", bold = true, underline = false, widthScale = 2, heightScale = 2),
        EscPosCommand.Text("打印机连接正常\n", "center", bold = false, underline = false, widthScale = 1, heightScale = 1),
        EscPosCommand.Text("打印时间：$printedAt\n", "left", bold = false, underline = false, widthScale = 1, heightScale = 1),
        EscPosCommand.Text("本小票仅用于测试，不含真实编码\n", "left", bold = false, underline = false, widthScale = 1, heightScale = 1),
        EscPosCommand.Feed(3),
        EscPosCommand.Cut("partial"),
      ),
    )
    // The no-argument success callback is wrapped in TypedPrintCallback to fit enqueue's
    // WritableMap type.
    enqueue(ticket, TypedPrintCallback(onSuccess), onFailure)
  }

  private fun enqueue(
    job: PrinterJob,
    onSuccess: (WritableMap) -> Unit,
    onFailure: (PrinterException) -> Unit,
  ) {
    // Refused at once when not connected or when 32 jobs are unsettled, so the 33rd gets
    // QUEUE_FULL. The count is raised under the same lock as the check.
    synchronized(lock) {
      if (connection == null) {
        throw PrinterException(PrinterErrorCodes.NOT_CONNECTED, "打印机未连接", recoverable = true)
      }
      if (pendingJobs >= MAX_PENDING_JOBS) {
        throw PrinterException(
          PrinterErrorCodes.QUEUE_FULL,
          "打印队列已满",
          recoverable = true,
          details = mapOf("limit" to MAX_PENDING_JOBS),
        )
      }
      pendingJobs++
    }
    // Whichever of timeout, success or failure comes first settles the job, and any later call
    // returns at compareAndSet.
    val settled = AtomicBoolean(false)
    // Assigned below before anything can call settle, because settle and the timeout refer to each
    // other.
    lateinit var timeout: Runnable
    fun settle(state: String, bytes: Int, error: PrinterException?) {
      if (!settled.compareAndSet(false, true)) return
      mainHandler.post {
        // Removing the callback does no harm when the timeout is itself what settled the job.
        mainHandler.removeCallbacks(timeout)
        emitJob(job.jobId, state, bytes, error)
        if (error == null) {
          onSuccess(Arguments.createMap().apply {
            putString("jobId", job.jobId)
            putString("state", state)
            putInt("bytes", bytes)
          })
        } else {
          onFailure(error)
        }
      }
    }
    timeout = Runnable {
      settle("failed", 0, PrinterException(
        PrinterErrorCodes.TIMEOUT,
        "打印任务超时",
        recoverable = true,
        details = mapOf("jobId" to job.jobId, "timeoutMs" to job.timeoutMs),
      ))
    }
    // Counted from queueing, so waiting behind other jobs or a connect uses up the job's time.
    mainHandler.postDelayed(timeout, job.timeoutMs)
    // Posted before the worker can post sending, so queued always comes first.
    emitJob(job.jobId, "queued", 0, null)
    worker.execute {
      try {
        // The settled checks stop a timed-out job before building, before sending and between
        // chunks. A chunk already inside sendSync is not interrupted.
        if (settled.get()) return@execute
        val device = synchronized(lock) { connection }
          ?: throw PrinterException(PrinterErrorCodes.DISCONNECTED, "打印机连接已断开", recoverable = true)
        // Any exception thrown while building the bytes fails the job through the catches below.
        val chunks = PrinterProtocolRegistry.build(appContext, job)
        if (settled.get()) return@execute
        emitJob(job.jobId, "sending", 0, null)
        var sent = 0
        for (chunk in chunks) {
          if (settled.get()) return@execute
          // A negative result is a failure. sentBytes counts only the chunks before this one, e.g.
          // 2048 after two 1024-byte chunks.
          if (device.sendSync(chunk) < 0) {
            throw PrinterException(
              PrinterErrorCodes.SEND_FAILED,
              "打印数据发送失败",
              recoverable = true,
              details = mapOf("jobId" to job.jobId, "sentBytes" to sent),
            )
          }
          sent += chunk.size
        }
        // Reports the total bytes handed to the SDK across all chunks.
        settle("sent", sent, null)
      } catch (error: PrinterException) {
        settle("failed", 0, error)
      } catch (error: Exception) {
        // Any other exception becomes SEND_FAILED, with its class name in the details.
        settle("failed", 0, PrinterException(
          PrinterErrorCodes.SEND_FAILED,
          error.message ?: "打印失败",
          recoverable = true,
          details = mapOf("jobId" to job.jobId, "nativeException" to error.javaClass.simpleName),
        ))
      } finally {
        // Runs on every exit, including the early returns for jobs that were already settled.
        synchronized(lock) { pendingJobs-- }
      }
    }
  }

  private fun emitJob(jobId: String, state: String, bytes: Int, error: PrinterException?) {
    emit("jobStateChanged", Arguments.createMap().apply {
      putString("jobId", jobId)
      putString("state", state)
      putInt("bytes", bytes)
      error?.let { putMap("error", PrinterContract.errorMap(it, "print")) }
    })
  }

  // ---- helpers ----

  private fun emit(type: String, payload: WritableMap) {
    // Each event is posted and dispatched on the main thread by PrinterEventDispatch with this
    // session.
    mainHandler.post(PrinterEventDispatch(type, payload, this)::invoke)
  }

  private fun requireBluetoothTransport(transport: String?) {
    // Any value other than exactly "bluetooth", null included, is refused.
    if (transport != "bluetooth") {
      throw PrinterException(
        PrinterErrorCodes.UNSUPPORTED_TRANSPORT,
        "Android 当前只支持蓝牙打印机",
        details = mapOf("transport" to transport),
      )
    }
  }

  private fun bluetoothAdapter(): BluetoothAdapter? =
    (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

  /**
   * The order of checks decides the error: no adapter first, then missing permissions (listed
   * comma-separated), then Bluetooth off.
   */
  private fun readyAdapter(permissions: Array<String>): BluetoothAdapter {
    val adapter = bluetoothAdapter()
      ?: throw PrinterException(PrinterErrorCodes.TRANSPORT_UNAVAILABLE, "当前设备不支持蓝牙")
    val missing = permissions.filter {
      ContextCompat.checkSelfPermission(appContext, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isNotEmpty()) {
      throw PrinterException(
        PrinterErrorCodes.PERMISSION_DENIED,
        "蓝牙权限未授权",
        recoverable = true,
        details = mapOf("permissions" to missing.joinToString(",")),
      )
    }
    if (!adapter.isEnabled) {
      throw PrinterException(PrinterErrorCodes.BLUETOOTH_OFF, "蓝牙未开启", recoverable = true)
    }
    return adapter
  }

  /**
   * Android 12 and later need the Bluetooth scan and connect permissions, and older versions need
   * fine location to scan.
   */
  private fun discoveryPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
  } else {
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
  }

  private fun connectPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
  } else {
    emptyArray()
  }

  /**
   * Gives null for a missing key, a null value or a non-string value, so a numeric deviceId reads
   * as absent.
   */
  private fun ReadableMap.stringOrNull(key: String): String? =
    if (hasKey(key) && !isNull(key) && getType(key) == ReadableType.String) getString(key) else null

  private companion object {
    const val MAX_PENDING_JOBS = 32
    /**
     * Used only for the connection test ticket, since parsed jobs bring their own timeoutMs.
     */
    const val DEFAULT_JOB_TIMEOUT_MS = 60_000L
  }
}
