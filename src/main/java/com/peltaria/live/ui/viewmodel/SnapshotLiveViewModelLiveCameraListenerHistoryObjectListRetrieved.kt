/*
 * Appends a retrieved batch of history objects after those already in the state. Copying into a
 * new list leaves the old state's list untouched, and duplicates are kept.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.CameraObject

internal class SnapshotLiveViewModelLiveCameraListenerHistoryObjectListRetrieved(
    private val historyObjectList: List<CameraObject>
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState {
        val newHistoryObjectList = state.historyObjectList.toMutableList()
        newHistoryObjectList.addAll(historyObjectList)
        return state.copy(historyObjectList = newHistoryObjectList)
    }
}
