/*
 * Records a failed camera service binding by replacing the connection info with server state 10004
 * and a fixed message.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectResponse

internal object SnapshotLiveViewModelBindCameraServiceFailed : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            cameraConnectInfo = ConnectResponse(
                serverState = 10004,
                lastErrorMessage = "相机服务绑定失败，请重试"
            )
        )
}
