package com.peltaria.lib_common.event

/**
 * 上传日志
 */
class UploadLogEvent(val message: String)
