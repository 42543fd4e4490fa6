/*
 * Completion callback for a legacy connection-test ticket; calling it does nothing.
 */
package com.peltaria.picturelive.nativemodules.printer

internal object LegacyConnectionTestTicketDone : () -> Unit {
  override fun invoke() = Unit
}
