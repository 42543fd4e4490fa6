/*
 * Copies the camera brand, model and firmware version from a LiveState's device info into a
 * WritableMap of event parameters.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import com.facebook.react.bridge.WritableMap

private class LogEventParamsFunction(private val eventParams: WritableMap) : Function1<LiveState, Unit?> {
    override fun invoke(it: LiveState): Unit? {
        // When deviceInfo is null nothing is written and the result is null; otherwise the last
        // putString makes the result Unit.
        return it.cameraConnectInfo.deviceInfo?.let { deviceInfo ->
            eventParams.putString("camera_brand", deviceInfo.manufacture)
            eventParams.putString("camera_model", deviceInfo.deviceModel)
            eventParams.putString("camera_firmware_version", deviceInfo.deviceVersion)
        }
    }
}
