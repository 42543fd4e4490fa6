/*
 * Produces an updated SnapshotLiveState carrying the given album config and a connection record
 * holding the config error.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.SnapshotLiveConfig

internal fun startWorkState(
    state: SnapshotLiveState,
    configError: String,
    albumConfig: SnapshotLiveConfig?
): SnapshotLiveState {
    return state.copy(
        albumConfig = albumConfig,
        cameraConnectInfo = ConnectResponse(serverState = 10004, lastErrorMessage = configError)
    )
}
