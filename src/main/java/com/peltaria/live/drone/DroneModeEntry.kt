/*
 * Lists the connect modes an album can use by filtering a fixed PTP, FTP, DJI list through
 * DroneAlbumConfigPolicy. It also opens the live upload screen.
 */
package com.peltaria.live.drone

import android.app.Activity

import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.ui.activity.LiveUploadActivity

object DroneModeEntry {

    fun availableConnectModes(album: Album): List<ConnectMode> {
        // For a non-LaiPai album this keeps PTP and FTP and drops DJI.
        return platformConnectModes().filter { mode ->
            DroneAlbumConfigPolicy.isConnectModeVisible(album.isLaiPai(), mode.name)
        }
    }

    private fun platformConnectModes(): List<ConnectMode> {
        return listOf(ConnectMode.PTP, ConnectMode.FTP, ConnectMode.DJI)
    }

    /**
     * Always returns true; the outcome of the start call is not checked.
     */
    fun open(activity: Activity, album: Album): Boolean {
        LiveUploadActivity.start(activity, album)
        return true
    }
}
