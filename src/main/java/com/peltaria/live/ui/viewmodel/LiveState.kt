/*
 * Holds immutable live screen state for a Mavericks view model: USB, camera connection, album and
 * FTP settings, cloud usage and camera objects, with the guide flag derived on each copy.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig

data class LiveState(
    val isUSBAttached: Boolean = false,
    val cameraConnectInfo: ConnectResponse = ConnectResponse(10000),
    val needRebindService: Boolean = false,
    val albumConfig: AlbumConfig? = null,
    val ftpConfig: FTPConfig? = null,
    val objectFilePathPair: Pair<String, String>? = null,
    val totalHistoryCounts: Int? = 0,
    val logEventParams: Map<String, Any>? = null,
    val usedCloudSpace: Long = 0,
    val historyObjectList: List<CameraObject> = emptyList(),
    val objectListSize: Int = 0,
    val isTokenInValid: Boolean = false,
    val repeatPic: List<CameraObject> = emptyList(),
    val isFetching: Boolean = false,
) : MavericksState {
    /**
     * True only if albumConfig is non-null with isFTPMode true and objectListSize is above zero.
     */
    val showFTPUserGuide =
        albumConfig?.isFTPMode == true && objectListSize > 0
}
