/*
 * An exception that carries a numeric error code from the companion constants alongside the usual
 * message and cause.
 */
package com.peltaria.lib_network.exception

/**
 * errCode falls back to UPLOAD_FAILED when no code is given.
 */
class UploadException(val errCode:Int = UPLOAD_FAILED, message:String? = null, cause:Throwable? = null): Exception(message,cause) {
    companion object {
        // 压缩失败
        const val COMPRESS_FAILED = 1
        // 上传失败
        const val UPLOAD_FAILED = 2
        // Token 失效
        const val TOKEN_INVALID = 3
        // 查重成功
        const val DUPLICATE_CHECK_SUCCESSFUL = 4
        // 查重失败
        const val DUPLICATE_CHECK_FAILED = 5
    }
}
