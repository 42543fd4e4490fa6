package com.peltaria.lib_common.event

/**
 * 上传参数
 */
data class CameraErrorUploadEvent(
    var upload_server :String ?= null,
    var upload_url :String ?= null,
    var error_description :String ?= null,
    var cameraInfo :String ?= null,
)
