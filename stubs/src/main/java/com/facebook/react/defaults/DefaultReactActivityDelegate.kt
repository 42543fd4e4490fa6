// Stand-in for React Native's com.facebook.react.defaults.DefaultReactActivityDelegate: the
// ReactActivityDelegate that also carries the Fabric and concurrent-React switches (kept, no effect
// here: there is no renderer).
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
    val fabricEnabled: Boolean = false,
    val concurrentReactEnabled: Boolean = fabricEnabled,
) : ReactActivityDelegate(activity, mainComponentName)
