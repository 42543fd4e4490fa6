/*
 * Connection snapshot handed to snapshot drone page callbacks, copied from the coordinator's page
 * connection state.
 */
package com.peltaria.live.drone

import com.peltaria.live.bean.ConnectResponse

data class SnapshotDroneConnectionState(
    val response: ConnectResponse,
    val productConnected: Boolean,
    val controllerConnected: Boolean,
    val connectionColorRes: Int,
    val deviceColorRes: Int,
)
