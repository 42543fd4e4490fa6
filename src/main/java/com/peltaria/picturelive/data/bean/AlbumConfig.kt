/*
 * Holds one album's upload and connection settings as a serializable value, defaulting to
 * automatic upload, standard size and PTP, and turns them into a compression choice, a maximum
 * width and the mode string sent to the server.
 */
package com.peltaria.picturelive.data.bean

import com.peltaria.lib_network.model.AlbumCategory
import kotlinx.serialization.Serializable

@Serializable
data class AlbumConfig(
    val encAlbumId: String,
    val uploadMode: UploadMode = UploadMode.AUTOMATIC_MODE,
    val uploadSize: UploadSize = UploadSize.STANDARD,
    val connectMode: ConnectMode = ConnectMode.PTP,
    val albumCategory: AlbumCategory? = null
) {
    /**
     * Only ORIGINAL skips compression; every other size compresses.
     */
    fun isCompress(): Boolean {
        return !listOf(UploadSize.ORIGINAL).contains(uploadSize)
    }

    fun getCompressMaxWidth(): Int {
        // HIGH gives 3000 and SUPER 4000; every other size, ORIGINAL included, falls back to 2000.
        return when (uploadSize) {
            UploadSize.HIGH -> 3000
            UploadSize.SUPER -> 4000
            else -> 2000
        }
    }

    fun getUploadModeForServer(): String {
        // Only automatic mode maps to "DIRECT"; every other mode, including rate and manual, sends
        // "CLICK".
        return when (uploadMode) {
            UploadMode.AUTOMATIC_MODE -> "DIRECT"
            else -> "CLICK"
        }
    }

    fun isRateMode(): Boolean {
        return uploadMode == UploadMode.RATE_MODE
    }

    fun isAutomaticMode(): Boolean {
        return uploadMode == UploadMode.AUTOMATIC_MODE
    }

    fun isManualMode(): Boolean {
        return uploadMode == UploadMode.MANUAL_MODE
    }

    fun isPTPMode(): Boolean {
        return connectMode == ConnectMode.PTP
    }

    fun isFTPMode(): Boolean {
        return connectMode == ConnectMode.FTP
    }
}
