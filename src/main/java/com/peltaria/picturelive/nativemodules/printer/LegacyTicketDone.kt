/*
 * Completion callback for a legacy ticket; calling it has no effect.
 */
package com.peltaria.picturelive.nativemodules.printer

internal object LegacyTicketDone : () -> Unit {
  override fun invoke() = Unit
}
