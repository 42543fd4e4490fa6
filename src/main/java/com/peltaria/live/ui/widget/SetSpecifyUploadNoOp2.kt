/*
 * A private () -> Unit object whose invoke does nothing.
 */
package com.peltaria.live.ui.widget

private object SetSpecifyUploadNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
