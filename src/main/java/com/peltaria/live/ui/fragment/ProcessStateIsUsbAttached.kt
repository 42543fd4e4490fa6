/*
 * Selector that reads from a SnapshotLiveState, as a plain Boolean, whether USB is attached.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateIsUsbAttached : (SnapshotLiveState) -> Boolean {
    override fun invoke(state: SnapshotLiveState): Boolean = state.isUSBAttached
}
