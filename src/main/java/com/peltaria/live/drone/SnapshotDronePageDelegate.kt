/*
 * Lifecycle hooks for a drone page, each a no-op by default, plus callbacks for connection state
 * and prerequisites.
 */
package com.peltaria.live.drone

interface SnapshotDronePageDelegate {
    interface Callbacks {
        fun onConnectionStateChanged(state: SnapshotDroneConnectionState)
        fun onPrerequisitesReady()
        fun onPrerequisitesBlocked()
    }

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroyView() {}
}
