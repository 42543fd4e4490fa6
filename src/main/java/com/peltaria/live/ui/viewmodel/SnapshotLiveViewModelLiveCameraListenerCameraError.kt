/*
 * Stores the ConnectResponse from a camera error as the state's connection info, replacing any
 * earlier one.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse

internal class SnapshotLiveViewModelLiveCameraListenerCameraError(
    private val response: ConnectResponse
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            cameraConnectInfo = response
        )
}
