/*
 * Selector returning the used cloud space stored in a SnapshotLiveState as a Long.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateUsedCloudSpace : (SnapshotLiveState) -> Long {
    override fun invoke(state: SnapshotLiveState): Long = state.usedCloudSpace
}
