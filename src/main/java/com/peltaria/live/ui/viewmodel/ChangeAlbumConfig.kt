/*
 * Reducer that returns a copy of the snapshot live state with its album config replaced by the
 * given one.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.SnapshotLiveConfig

internal class ChangeAlbumConfig(
    private val albumConfig: SnapshotLiveConfig,
) : Function1<SnapshotLiveState, SnapshotLiveState> {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveState = state.copy(
        albumConfig = albumConfig
    )
}
