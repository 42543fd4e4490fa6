/*
 * Selector returning the camera connection response held in a LiveState, typed as a non-null
 * ConnectResponse.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.LiveState

private object CameraConnectInfoGetter : Function1<LiveState, ConnectResponse> {
    override fun invoke(state: LiveState): ConnectResponse {
        return state.cameraConnectInfo
    }
}
