/*
 * Immutable snapshot of the drone page's connection: SDK response, product and controller flags,
 * and indicator color resources.
 */
package com.peltaria.live.ui.drone

import androidx.annotation.ColorRes
import com.peltaria.live.bean.ConnectResponse

data class DronePageConnectionState(
    val response: ConnectResponse,
    val productConnected: Boolean,
    val controllerConnected: Boolean,
    @ColorRes val connectionColorRes: Int,
    @ColorRes val deviceColorRes: Int
)
