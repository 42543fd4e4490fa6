/*
 * Reads the camera connection info out of a LiveState snapshot.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

internal object CameraConnectInfoSelector : Function1<LiveState, Any?> {
  override fun invoke(liveState: LiveState): Any? = liveState.cameraConnectInfo
}
