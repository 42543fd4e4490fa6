/*
 * Handles each camera-service readiness value: true may start a drone session and requests
 * history, while false resets the history tag.
 */
package com.peltaria.live.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class ProcessStateFlowCollector(
    private val fragment: SnapshotLiveFragmentFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val config = fragment.currentAlbumConfig
            // A drone session needs a non-null config in DJI mode plus ready drone prerequisites.
            if (config != null && config.isDjiMode && fragment.dronePrerequisitesReady) {
                fragment.liveViewModel.startDroneMediaSession()
            }
            fragment.requestHistoryIfNeeded()
        } else {
            fragment.mGetHistoryListTag = false
        }
    }
}
