// Stand-in for React Native's com.facebook.react.defaults.DefaultReactNativeHost: a ReactNativeHost
// with the new-architecture and Hermes switches an app sets. Neither changes anything here: there is
// no JS engine, and the React context is the same either way.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {

  protected open val isNewArchEnabled: Boolean
    get() = false

  protected open val isHermesEnabled: Boolean
    get() = true
}
