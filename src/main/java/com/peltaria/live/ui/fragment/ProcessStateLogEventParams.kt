/*
 * Selector returning the state's nullable log event parameter map, whose keys and values are
 * untyped.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateLogEventParams : (SnapshotLiveState) -> Map<*, *>? {
    override fun invoke(state: SnapshotLiveState): Map<*, *>? = state.logEventParams
}
