/*
 * Reads the log event parameters out of a LiveState snapshot.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

internal object LogEventParamsSelector : Function1<LiveState, Any?> {
  override fun invoke(it: LiveState): Any? = it.logEventParams
}
