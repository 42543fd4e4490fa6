/*
 * Tracks the preview lifecycle; a preview may start only from READY or FAILED.
 */
package com.peltaria.airetoucher.bean

enum class PreviewStatus {
    INIT,
    READY, // 就绪
    PREVIEWING, // 预览中
    SUCCESSFULLY, // 预览成功
    FAILED; // 预览失败

    fun canPreview(): Boolean {
        return this == READY || this == FAILED
    }
}
