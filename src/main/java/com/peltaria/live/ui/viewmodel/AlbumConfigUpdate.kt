/*
 * Instances act as state reducers: given a SnapshotLiveState, they return a copy whose albumConfig
 * is replaced and all other fields are kept.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.SnapshotLiveConfig

internal class AlbumConfigUpdate(
    val albumConfig: SnapshotLiveConfig
) : (SnapshotLiveState) -> SnapshotLiveState {
    override fun invoke(setState: SnapshotLiveState): SnapshotLiveState {
        return setState.copy(albumConfig = albumConfig)
    }
}
