/*
 * Snapshot of printer discovery: its state, optional discovery id, transport and error.
 */
package com.peltaria.picturelive.nativemodules.printer

data class PrinterDiscoveryState(
  val state: String,
  val discoveryId: String?,
  val transport: String?,
  val error: PrinterException?,
)
