/*
 * Blocks the calling thread for 50 milliseconds, then places the event parameters in the state.
 */
package com.peltaria.live.ui.viewmodel

internal class SnapshotLiveViewModelLiveCameraListenerLogEvent(
    private val params: Map<String, Any?>
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState {
        Thread.sleep(50)
        return state.copy(
            logEventParams = params
        )
    }
}
