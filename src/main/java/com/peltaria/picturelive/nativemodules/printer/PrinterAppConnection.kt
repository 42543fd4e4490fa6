package com.peltaria.picturelive.nativemodules.printer

import com.peltaria.lib_common.printer.PrinterConnectionStatus
import com.peltaria.lib_common.printer.PrinterConnectionStatusProvider
import com.peltaria.picturelive.PrinterConnectionState
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app-wide printer connection state behind MainApplication's printer members: the shared
 * PrinterBridgeSession publishes every change here, and listeners hear it on the main thread. It also
 * serves lib_common's PrinterConnectionStatusProvider (the snapshot screens' printer badge).
 */
object PrinterAppConnection : PrinterConnectionStatusProvider {
    @Volatile
    var state: PrinterConnectionState = PrinterConnectionState()
        private set

    private val stateListeners = CopyOnWriteArraySet<(PrinterConnectionState) -> Unit>()
    private val statusListeners = CopyOnWriteArraySet<(PrinterConnectionStatus) -> Unit>()

    fun addListener(listener: (PrinterConnectionState) -> Unit) {
        stateListeners += listener
    }

    fun removeListener(listener: (PrinterConnectionState) -> Unit) {
        stateListeners -= listener
    }

    override val printerConnectionStatus: PrinterConnectionStatus
        get() = state.let { PrinterConnectionStatus(it.connected, it.name) }

    override fun addPrinterConnectionStatusListener(listener: (PrinterConnectionStatus) -> Unit) {
        statusListeners += listener
    }

    override fun removePrinterConnectionStatusListener(listener: (PrinterConnectionStatus) -> Unit) {
        statusListeners -= listener
    }

    internal fun publish(newState: PrinterConnectionState) {
        if (newState == state) return
        state = newState
        stateListeners.forEach { it(newState) }
        val status = printerConnectionStatus
        statusListeners.forEach { it(status) }
    }
}
