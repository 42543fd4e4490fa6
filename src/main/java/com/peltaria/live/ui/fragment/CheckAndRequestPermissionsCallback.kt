/*
 * Provides a no-argument callback whose invoke does nothing when called.
 */
package com.peltaria.live.ui.fragment

internal object CheckAndRequestPermissionsCallback : Function0<Unit> {
  override fun invoke() {
  }
}
