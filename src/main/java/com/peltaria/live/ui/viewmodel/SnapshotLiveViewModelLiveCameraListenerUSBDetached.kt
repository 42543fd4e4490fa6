/*
 * Clears the USB flag, so later connection error events report USB_Connection as false.
 */
package com.peltaria.live.ui.viewmodel

internal object SnapshotLiveViewModelLiveCameraListenerUSBDetached : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            isUSBAttached = false
        )
}
