/*
 * Copies USB attachment and connection-mode details from a LiveState into the connect field of a
 * CameraErrorEvent.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.event.CameraErrorConnectEvent
import com.peltaria.lib_common.event.CameraErrorEvent
import com.peltaria.live.ui.viewmodel.LiveState

private class CameraConnectEventUpdater(private val event: CameraErrorEvent) : Function1<LiveState, Unit> {
    override fun invoke(it: LiveState) {
        // Each mode flag needs both a matching albumConfig and a running connection; the label
        // checks DJI, then FTP, else PTP, even when albumConfig is null.
        event.connect = CameraErrorConnectEvent(
            it.isUSBAttached,
            it.albumConfig?.isPTPMode == true && it.cameraConnectInfo.isRunning(),
            it.albumConfig?.isFTPMode == true && it.cameraConnectInfo.isRunning(),
            if (it.albumConfig?.isDjiMode == true) "DJI" else if (it.albumConfig?.isFTPMode == true) "FTP" else "PTP"
        )
    }
}
