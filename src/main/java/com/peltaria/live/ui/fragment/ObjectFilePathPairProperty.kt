/*
 * Holds the objectFilePathPair property reference of SnapshotLiveState for selecting that state
 * field.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal val objectFilePathPairProperty = SnapshotLiveState::objectFilePathPair
