/*
 * Suspends while collecting the all-lists flow, sending each emission to a
 * HandleObjectListChangedCollector bound to this fragment.
 */
package com.peltaria.live.ui.fragment

internal suspend fun SnapshotLiveFragmentFragment.collectAllListChanges() {
    liveViewModel.allListStateFlow.collect(HandleObjectListChangedCollector(this))
}
