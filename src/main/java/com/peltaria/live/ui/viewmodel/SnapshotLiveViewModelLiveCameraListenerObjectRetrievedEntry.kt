/*
 * Pairs a retrieved object's id with its file path in the state; a null id throws a
 * NullPointerException.
 */
package com.peltaria.live.ui.viewmodel

internal class SnapshotLiveViewModelLiveCameraListenerObjectRetrievedEntry(
    private val objectId: String?,
    private val filePath: String
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState =
        state.copy(
            objectFilePathPair = objectId!! to filePath
        )
}
