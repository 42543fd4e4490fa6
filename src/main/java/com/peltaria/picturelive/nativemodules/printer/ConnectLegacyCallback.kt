/*
 * Wraps a no-argument success action as a map-taking callback and ignores the map it receives.
 */
package com.peltaria.picturelive.nativemodules.printer

import com.facebook.react.bridge.WritableMap

internal class ConnectLegacyCallback(
  private val onSuccess: () -> Unit,
) : (WritableMap) -> Unit {
  override fun invoke(it: WritableMap) = onSuccess()
}
