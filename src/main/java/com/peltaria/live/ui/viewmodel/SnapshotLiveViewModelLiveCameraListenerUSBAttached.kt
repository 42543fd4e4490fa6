/*
 * Marks USB as attached; the connection error event reads this flag as USB_Connection.
 */
package com.peltaria.live.ui.viewmodel

internal object SnapshotLiveViewModelLiveCameraListenerUSBAttached : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            isUSBAttached = true
        )
}
