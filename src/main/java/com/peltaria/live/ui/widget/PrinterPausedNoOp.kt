/*
 * A private () -> Unit object whose invoke does nothing.
 */
package com.peltaria.live.ui.widget

private object PrinterPausedNoOp : () -> Unit {
    override fun invoke() {
    }
}
