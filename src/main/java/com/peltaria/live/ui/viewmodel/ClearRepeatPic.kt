/*
 * Reducer that returns a copy of the state whose repeatPic is a new, empty mutable list.
 */
package com.peltaria.live.ui.viewmodel

internal object ClearRepeatPic : Function1<SnapshotLiveState, SnapshotLiveState> {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState = state.copy(
        repeatPic = mutableListOf()
    )
}
