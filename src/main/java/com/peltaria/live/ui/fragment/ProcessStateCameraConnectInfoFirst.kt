/*
 * Selector returning the non-null camera connection info from a SnapshotLiveState; its body is
 * identical to the Second and Third variants.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateCameraConnectInfoFirst : (SnapshotLiveState) -> ConnectResponse {
    override fun invoke(state: SnapshotLiveState): ConnectResponse = state.cameraConnectInfo
}
