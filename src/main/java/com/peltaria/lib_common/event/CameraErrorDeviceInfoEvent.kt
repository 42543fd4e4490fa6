/*
 * Holds phone brand, model, OS, memory and free storage as nullable strings; CameraErrorEvent
 * fills device_info with getDeviceInfo() by default.
 */
package com.peltaria.lib_common.event

data class CameraErrorDeviceInfoEvent(
    //手机品牌
    var phone_brand: String? = null,
    //手机型号
    var phone_model: String? = null,
    //操作系统
    var device_os: String? = null,
    //操作系统版本
    var device_os_version: String? = null,
    //运行内存
    var ram: String? = null,
    //存储空间
    var available_storage_space: String? = null
)
