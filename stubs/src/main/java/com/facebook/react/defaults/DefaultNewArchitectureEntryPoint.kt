// Stand-in for React Native's com.facebook.react.defaults.DefaultNewArchitectureEntryPoint: the
// app-wide new-architecture switches, off unless loaded (nothing loads them in this app).
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled: Boolean = false
    private set

  var concurrentReactEnabled: Boolean = false
    private set
}
