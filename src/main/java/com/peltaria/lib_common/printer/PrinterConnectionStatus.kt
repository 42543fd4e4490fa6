/*
 * Immutable snapshot of printer connection state; defaults to disconnected with no name.
 */
package com.peltaria.lib_common.printer

data class PrinterConnectionStatus(
    val connected: Boolean = false,
    val name: String? = null,
)
