/*
 * Replaces the state's connection info with the ConnectResponse received when the camera starts,
 * and copies all other fields unchanged.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse

internal class SnapshotLiveViewModelLiveCameraListenerCameraStarted(
    private val response: ConnectResponse
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            cameraConnectInfo = response
        )
}
