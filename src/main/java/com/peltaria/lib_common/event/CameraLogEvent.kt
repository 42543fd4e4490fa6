package com.peltaria.lib_common.event

/**
 * 相机log
 */
data class CameraLogEvent(
    val name: String,
    val device : CameraErrorCameraInfoEvent?= null,
    val errorPhp : CameraErrorPTPEvent ?= null,
    val errorFhp : CameraErrorFTPEvent ?= null,
    val imageError : CameraErrorUploadEvent ?= null,
    val imageInfo : CameraErrorImageInfoEvent ?= null
)
