/*
 * Holds the connection flags and connection method carried as CameraErrorEvent.connect; a null
 * field means not reported.
 */
package com.peltaria.lib_common.event

data class CameraErrorConnectEvent(
    //PTP_USB连接情况
    var ptp_usb_connection: Boolean? = null,
    //PTP和相机连接情况
    var ptp_camera_connection: Boolean? = null,
    //FTP连接情况
    var ftp_connection: Boolean? = null,
    //连接方式
    var connection_method: String? = null
)
