package com.peltaria.picturelive

/**
 * The app's printer connection as the printer screen and PrinterBluetoothModule read it from
 * MainApplication; name and address are those of the connected printer, null when none is.
 */
data class PrinterConnectionState(
    val connected: Boolean = false,
    val name: String? = null,
    val address: String? = null,
)
