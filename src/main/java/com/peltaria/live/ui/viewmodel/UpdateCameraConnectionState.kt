/*
 * Returns a copy of the state with its camera connection info replaced by the given response,
 * keeping the other fields.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse

internal fun updateCameraConnectionState(
    state: SnapshotLiveState,
    response: ConnectResponse
): SnapshotLiveState {
    return state.copy(
        cameraConnectInfo = response
    )
}
