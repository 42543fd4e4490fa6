package com.peltaria.lib_common.utils

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * JS listeners registered under eventName receive params, which may be null.
 */
fun ReactContext.sendEventToJS(eventName: String, params: Any? = null) {
    this.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
}

/**
 * The React context of the app's React instance; null while none exists.
 */
val reactContext: ReactContext?
    get() = getReactContext()
