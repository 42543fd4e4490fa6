/*
 * A HistoryState callback with an empty body, so invoking it has no effect.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

/** 描述：忽略不需要的状态 */
internal object HistoryStateIgnore : Function1<HistoryState, Unit> {
  override fun invoke(state: HistoryState) {
  }
}
