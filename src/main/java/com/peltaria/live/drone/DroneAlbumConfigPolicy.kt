/*
 * Decides whether a connect mode is shown: DJI only for LaiPai albums, every other mode always.
 */
package com.peltaria.live.drone

object DroneAlbumConfigPolicy {
    private const val CONNECT_MODE_DJI = "DJI"

    fun isConnectModeVisible(isLaiPaiAlbum: Boolean, connectModeName: String): Boolean {
        return connectModeName != CONNECT_MODE_DJI || isLaiPaiAlbum
    }
}
