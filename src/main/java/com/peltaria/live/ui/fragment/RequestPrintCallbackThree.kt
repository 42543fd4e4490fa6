/*
 * Stateless object used as a no-argument callback whose body is empty.
 */
package com.peltaria.live.ui.fragment

internal object RequestPrintCallbackThree : () -> Unit {
    override fun invoke() {}
}
