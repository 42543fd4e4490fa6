/*
 * Fills a camera error event's connection details from the current state: USB attachment, whether
 * PTP or FTP is running, and the mode name.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.event.CameraErrorConnectEvent
import com.peltaria.lib_common.event.CameraErrorEvent
import com.peltaria.live.ui.viewmodel.LiveState

internal class UploadLogAction(
  private val event: CameraErrorEvent,
) : Function1<LiveState, Unit> {
  override fun invoke(state: LiveState) {
    event.connect =
      CameraErrorConnectEvent(
        state.isUSBAttached,
        state.albumConfig?.isPTPMode == true && state.cameraConnectInfo.isRunning(),
        state.albumConfig?.isFTPMode == true && state.cameraConnectInfo.isRunning(),
        if (state.albumConfig?.isFTPMode == true) "FTP" else "PTP",
      )
  }
}
