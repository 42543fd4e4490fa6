/*
 * Error callback for a legacy connection-test ticket; it ignores the PrinterException.
 */
package com.peltaria.picturelive.nativemodules.printer

internal object LegacyConnectionTestTicketError : (PrinterException) -> Unit {
  override fun invoke(error: PrinterException) = Unit
}
