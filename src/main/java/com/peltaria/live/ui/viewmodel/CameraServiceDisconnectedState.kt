/*
 * Marks the state as needing the camera service to be bound again, leaving other fields unchanged.
 */
package com.peltaria.live.ui.viewmodel

internal object CameraServiceDisconnectedState : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            needRebindService = true
        )
}
