/*
 * Clears the needRebindService flag that CameraServiceDisconnectedState sets, keeping every other
 * field of the state.
 */
package com.peltaria.live.ui.viewmodel

internal object SnapshotLiveViewModelBindCameraServiceReset : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            needRebindService = false
        )
}
