/*
 * Enumerates four upload states: INIT, UPLOADING, and the outcomes SUCCESSFULLY and FAILED.
 */
package com.peltaria.airetoucher.bean

enum class UploadStatus {
    INIT, UPLOADING, SUCCESSFULLY, FAILED
}
