/*
 * Entry points for the snapshot drone page: a fixed list of connect modes, camera service binding
 * and a page session lifecycle. Starting a session resets DroneLatestThumbnailStore. The page
 * delegate is created with a session token, and releasePageSession passes that token to
 * DroneLowBatterySessionRegistry. The same token is the link between the delegate and its release.
 */
package com.peltaria.live.drone

import android.content.Context
import android.content.ServiceConnection
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.data.drone.DroneLatestThumbnailStore
import com.peltaria.live.ui.DroneLowBatterySessionRegistry
import com.peltaria.live.ui.SnapshotDroneCameraService

object SnapshotDroneModeEntry {

    /**
     * Unlike DroneModeEntry, this list has no album filter, so DJI is always included.
     */
    fun availableConnectModes(): List<ConnectMode> = listOf(ConnectMode.PTP, ConnectMode.FTP, ConnectMode.DJI)

    /**
     * reuseFlag defaults to false and is passed through to the service unchanged.
     */
    fun bindCameraService(
        context: Context,
        connection: ServiceConnection,
        reuseFlag: Boolean = false,
    ): Boolean = SnapshotDroneCameraService.bindCameraService(
        context,
        connection,
        reuseFlag,
    )

    fun startPageSession() {
        DroneLatestThumbnailStore.reset()
    }

    fun createPageDelegate(
        fragment: Fragment,
        previewContainer: ViewGroup,
        sessionToken: String,
        callbacks: SnapshotDronePageDelegate.Callbacks,
    ): SnapshotDronePageDelegate {
        // Always returns the CnSnapshotDronePageDelegate implementation.
        return CnSnapshotDronePageDelegate(
            fragment = fragment,
            previewContainer = previewContainer,
            sessionToken = sessionToken,
            callbacks = callbacks,
        )
    }

    fun releasePageSession(sessionToken: String) {
        DroneLowBatterySessionRegistry.release(sessionToken)
    }
}
