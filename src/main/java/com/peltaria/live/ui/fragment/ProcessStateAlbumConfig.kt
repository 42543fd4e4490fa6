/*
 * Selector that extracts the nullable album configuration from a SnapshotLiveState; a null value
 * passes straight through.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal object ProcessStateAlbumConfig : (SnapshotLiveState) -> SnapshotLiveConfig? {
    override fun invoke(state: SnapshotLiveState): SnapshotLiveConfig? = state.albumConfig
}
