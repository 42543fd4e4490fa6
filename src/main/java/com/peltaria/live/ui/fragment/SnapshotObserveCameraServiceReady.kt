/*
 * Suspends collecting cameraServiceReady, passing each Boolean to a ProcessStateFlowCollector
 * bound to this fragment.
 */
package com.peltaria.live.ui.fragment

internal suspend fun SnapshotLiveFragmentFragment.observeCameraServiceReady() {
    liveViewModel.cameraServiceReady
        .collect(ProcessStateFlowCollector(this))
}
