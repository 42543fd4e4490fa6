/*
 * Adapts a no-argument success action into a callback that takes a WritableMap and ignores the map
 * it receives.
 */
package com.peltaria.picturelive.nativemodules.printer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

internal class TypedPrintCallback(private val onSuccess: () -> Unit) : (WritableMap) -> Unit {
  override fun invoke(argument: WritableMap) {
    onSuccess()
    Arguments.createMap()
  }
}
