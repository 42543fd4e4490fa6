/*
 * Writes a connection summary, built from the live state it is invoked with, into the wrapped
 * CameraErrorEvent.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.event.CameraErrorConnectEvent
import com.peltaria.lib_common.event.CameraErrorEvent
import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal class UploadLogEventAction(
    private val value: CameraErrorEvent,
) : (SnapshotLiveState) -> Unit {
    override fun invoke(liveState: SnapshotLiveState) {
        // Each mode flag needs that mode plus a running connection; a null config gives false for
        // both and the label PTP.
        value.connect = CameraErrorConnectEvent(
            liveState.isUSBAttached,
            liveState.albumConfig?.isPTPMode == true && liveState.cameraConnectInfo.isRunning(),
            liveState.albumConfig?.isFTPMode == true && liveState.cameraConnectInfo.isRunning(),
            if (liveState.albumConfig?.isFTPMode == true) "FTP" else "PTP",
        )
    }
}
