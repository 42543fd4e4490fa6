/*
 * Selector that reads from a LiveState whether a USB device is attached.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

private object UsbAttachedGetter : Function1<LiveState, Boolean> {
    override fun invoke(state: LiveState): Boolean {
        return state.isUSBAttached
    }
}
