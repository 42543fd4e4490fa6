/*
 * Builds an analytics event for a camera connection error from the album settings and the error
 * response, then sends it through the listener's onLogEvent. It only reads the state and returns
 * Unit, so no new state is produced.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize

internal class SnapshotLiveViewModelLiveCameraListenerLogError(
    private val response: ConnectResponse,
    private val listener: SnapshotLiveViewModel<*>.LiveCameraListener
) : (SnapshotLiveState) -> Unit {
    override fun invoke(state: SnapshotLiveState) {
        // Album settings must be present before this runs; a null value throws a
        // NullPointerException.
        val albumConfig = state.albumConfig!!
        // There is no else branch, so any new ConnectMode value needs its own branch here for this
        // to compile.
        val mConnectMode = when (albumConfig.connectMode) {
            ConnectMode.PTP -> "Wired_connection"
            ConnectMode.FTP -> "FTP_connection"
            ConnectMode.DJI -> "DJI_connection"
        }
        // Any size other than the three listed is reported as Original.
        val mUploadSize = when (albumConfig.uploadSize) {
            UploadSize.STANDARD -> "SD"
            UploadSize.HIGH -> "HD"
            UploadSize.SUPER -> "UHD"
            else -> "Original"
        }
        val mUploadMode = when (albumConfig.uploadMode) {
            UploadMode.MANUAL_MODE -> "Manual"
            UploadMode.RATE_MODE -> "Mark"
            else -> "Automatic"
        }
        // FTP_Connection is always sent as false. Authorization is true only when the response
        // carries device info, and a missing brand or model becomes an empty string.
        listener.onLogEvent(
            mutableMapOf(
                "name" to "Instant_ConnectionError",
                "Connection" to mConnectMode,
                "Size" to mUploadSize,
                "Mode" to mUploadMode,
                "USB_Connection" to state.isUSBAttached,
                "FTP_Connection" to false,
                "Camera_Brand" to (response.deviceInfo?.manufacture ?: ""),
                "Camera_Model" to (response.deviceInfo?.deviceModel ?: ""),
                "Authorization" to (response.deviceInfo != null),
                "Camera_MTP_Mode" to response.isMTPMode,
                "platform" to "android"
            )
        )
    }
}
