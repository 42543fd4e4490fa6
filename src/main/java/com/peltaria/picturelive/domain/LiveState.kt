/*
 * Immutable Mavericks state holding USB attachment, camera connection, album and FTP settings, the
 * history object list and cloud usage; every field has a default, so an initial state needs no
 * arguments.
 */
package com.peltaria.picturelive.domain

import com.airbnb.mvrx.MavericksState
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.FTPConfig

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
) : MavericksState {
    /**
     * Computed when the object is constructed, so each copy() recomputes it; a null albumConfig or
     * an objectListSize of 0 gives false.
     */
    val showFTPUserGuide = albumConfig?.isFTPMode() == true && objectListSize > 0
}
