/*
 * Sets totalHistoryCounts to the number of retrieved handles, or to null when no handle list came
 * back.
 */
package com.peltaria.live.ui.viewmodel

internal class SnapshotLiveViewModelLiveCameraListenerObjectHandlesRetrieved(
    private val handles: List<Int>?
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            totalHistoryCounts = handles?.size
        )
}
