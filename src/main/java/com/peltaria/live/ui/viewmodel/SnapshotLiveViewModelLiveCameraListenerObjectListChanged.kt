/*
 * Stores the cloud space usage reported after the object list changes, overwriting the previous
 * value.
 */
package com.peltaria.live.ui.viewmodel

internal class SnapshotLiveViewModelLiveCameraListenerObjectListChanged(
    private val usedCloudSpace: Long
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            usedCloudSpace = usedCloudSpace
        )
}
