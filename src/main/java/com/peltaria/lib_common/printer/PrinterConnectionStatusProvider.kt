/*
 * Exposes the current PrinterConnectionStatus and lets callers add or remove listeners that
 * receive a PrinterConnectionStatus.
 */
package com.peltaria.lib_common.printer

interface PrinterConnectionStatusProvider {
    val printerConnectionStatus: PrinterConnectionStatus

    fun addPrinterConnectionStatusListener(listener: (PrinterConnectionStatus) -> Unit)

    fun removePrinterConnectionStatusListener(listener: (PrinterConnectionStatus) -> Unit)
}
