/*
 * Fixes SnapshotLiveViewModel's type parameter to Unit and passes the initial state straight
 * through.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState
import com.peltaria.live.ui.viewmodel.SnapshotLiveViewModel

class SnapshotLiveLiveViewModel(
    state: SnapshotLiveState
) : SnapshotLiveViewModel<Unit>(state)
