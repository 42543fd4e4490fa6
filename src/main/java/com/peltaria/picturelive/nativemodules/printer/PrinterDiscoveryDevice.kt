/*
 * Holds one device found during printer discovery, with its pairing, signal and class fields.
 */
package com.peltaria.picturelive.nativemodules.printer

data class PrinterDiscoveryDevice(
  val id: String,
  val name: String?,
  val paired: Boolean,
  val rssi: Int?,
  val deviceType: Int,
  val majorDeviceClass: Int?,
  val hasRenderingService: Boolean,
)
