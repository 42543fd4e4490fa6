/*
 * Sets isTokenInValid to true and keeps every other field of the state as it was.
 */
package com.peltaria.live.ui.viewmodel

internal object SnapshotLiveViewModelLiveCameraListenerTokenInvalid : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            isTokenInValid = true
        )
}
