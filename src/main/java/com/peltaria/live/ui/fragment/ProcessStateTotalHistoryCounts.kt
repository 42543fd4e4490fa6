/*
 * Selector returning the state's nullable total history count, with no default applied.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateTotalHistoryCounts : (SnapshotLiveState) -> Int? {
    override fun invoke(state: SnapshotLiveState): Int? = state.totalHistoryCounts
}
