/*
 * Copies the connected camera's brand, model and firmware version from the state into a React
 * Native event parameter map.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import com.facebook.react.bridge.WritableMap

internal class LogEventParamsAction(
  private val eventParams: WritableMap,
) : Function1<LiveState, Unit?> {
  override fun invoke(liveState: LiveState): Unit? =
    liveState
        .cameraConnectInfo
        .deviceInfo
        ?.let {
          eventParams.putString("camera_brand", it.manufacture)
          eventParams.putString("camera_model", it.deviceModel)
          eventParams.putString("camera_firmware_version", it.deviceVersion)
        }
}
