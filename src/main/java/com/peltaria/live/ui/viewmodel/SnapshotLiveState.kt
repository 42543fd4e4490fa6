/*
 * Holds the immutable Mavericks state for a snapshot live session: connection and USB status,
 * album and FTP configuration, history objects and counts, and account flags. Each change is a
 * copy of this data class, so the derived guide flag is recomputed for every copy.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.lib_common.constants.Constant
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.SnapshotLiveConfig

data class SnapshotLiveState(
        val isUSBAttached: Boolean = false,
        val cameraConnectInfo: ConnectResponse = ConnectResponse(10000),
        val needRebindService: Boolean = false,
        val albumConfig: SnapshotLiveConfig? = null,
        val ftpConfig: FTPConfig? = null,
        val objectFilePathPair: Pair<String, String>? = null,
        val totalHistoryCounts: Int? = 0,
        val logEventParams: Map<String, Any?>? = null,
        val usedCloudSpace: Long = 0,
        val historyObjectList: List<CameraObject> = emptyList(),
        val objectListSize: Int = 0,
        val isTokenInValid: Boolean = false,
        val repeatPic: List<CameraObject> = emptyList(),
        val deviceId: String = Constant.DEFAULT_UDID,
) : MavericksState {
    /**
     * True only in FTP mode with at least one object, and a null albumConfig gives false because
     * null == true is false.
     */
    val showFTPUserGuide =
            albumConfig?.isFTPMode == true && objectListSize > 0
}
