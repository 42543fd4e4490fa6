package com.peltaria.lib_common.event

import com.peltaria.lib_common.utils.getAppInfo
import com.peltaria.lib_common.utils.getDeviceInfo
import com.peltaria.lib_common.utils.getNetWorkInfo

/**
 * Device, app and network info default to the deviceInfo, appInfo and netWorkInfo values
 * read at construction; other sections stay null unless set. isRealTime defaults to true.
 */
data class CameraErrorEvent(
    var connect: CameraErrorConnectEvent? = null, //连接状态
    var device_info: CameraErrorDeviceInfoEvent? = getDeviceInfo(),//手机信息
    var app_info: CameraErrorAppInfoEvent? = getAppInfo(),//App信息
    var camera_info: CameraErrorCameraInfoEvent? = null,//相机信息
    var image_info: CameraErrorImageInfoEvent? = null,//图片信息
    var network_info: CameraErrorNetWorkInfoEvent? = getNetWorkInfo(),//网络信息
    var ptp_error: CameraErrorPTPEvent? = null,
    var ftp_error: CameraErrorFTPEvent? = null,
    var image_upload_error: CameraErrorUploadEvent? = null,//上传异常
    var log_info: CameraErrorLogEvent? = null,//log信息
    var name: String? = null,
    var serial_number: String? = null,
    var album_id: String? = null,
    var push_content_sdk: String? = null,
    var userId: String? = null,
    var isRealTime: Boolean = true // 是否实时上报 (默认：是)
)
