/*
 * Selector returning the state's non-null camera connection info; its body matches the First and
 * Third variants exactly.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateCameraConnectInfoSecond : (SnapshotLiveState) -> ConnectResponse {
    override fun invoke(state: SnapshotLiveState): ConnectResponse = state.cameraConnectInfo
}
