/*
 * Error callback for a legacy ticket; the PrinterException passed in is ignored.
 */
package com.peltaria.picturelive.nativemodules.printer

internal object LegacyTicketError : (PrinterException) -> Unit {
  override fun invoke(error: PrinterException) = Unit
}
