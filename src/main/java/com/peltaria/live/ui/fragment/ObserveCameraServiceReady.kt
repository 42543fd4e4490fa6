/*
 * On each true readiness value, starts a drone media session in DJI mode when prerequisites are
 * ready, then requests history if needed.
 */
package com.peltaria.live.ui.fragment

internal suspend fun LiveUploadFragment.observeCameraServiceReady() {
    viewModel.cameraServiceReady.collect { ready ->
        if (ready) {
            if (isDjiMode && prerequisitesReady) {
                // 大疆渠道，等相机服务连接后，在启动浏览
                viewModel.startDroneMediaSession()
            }
            requestHistoryIfNeeded()
        }
    }
}
