package com.peltaria.lib_common.event

/**
 * 相机权限事件
 */
data class CameraPermissionEvent(
    var camera_permission_description :String= "usb permission granted"
)
