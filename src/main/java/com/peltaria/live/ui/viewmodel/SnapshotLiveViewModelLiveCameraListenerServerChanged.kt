/*
 * On a server change, the received ConnectResponse replaces the connection info and every other
 * field is carried over.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse

internal class SnapshotLiveViewModelLiveCameraListenerServerChanged(
    private val response: ConnectResponse
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            cameraConnectInfo = response
        )
}
