/*
 * Reads the used cloud space value out of a LiveState snapshot.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

internal object UsedCloudSpaceSelector : Function1<LiveState, Any?> {
  override fun invoke(it: LiveState): Any? = it.usedCloudSpace
}
