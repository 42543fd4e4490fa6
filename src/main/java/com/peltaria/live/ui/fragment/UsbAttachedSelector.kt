/*
 * Reads whether USB is attached out of a LiveState snapshot.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

internal object UsbAttachedSelector : Function1<LiveState, Any?> {
  override fun invoke(it: LiveState): Any? = it.isUSBAttached
}
