/*
 * Shared no-op callback: calling it has no effect and returns Unit.
 */
package com.peltaria.live.ui.fragment

internal object RequestPrintCallbackTwo : () -> Unit {
    override fun invoke() {}
}
