package com.peltaria.live.ui.drone

import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.live.R
import com.peltaria.live.bean.ConnectResponse

private const val DJI_MANUFACTURER = "DJI"

fun buildDronePageConnectionState(state: DjiSdkState): DronePageConnectionState {
    // A link counts as connected only once registration is REGISTERED; an attached but
    // unregistered device stays false.
    val productConnected = state.isProductConnected &&
        state.registrationStatus == DjiRegistrationStatus.REGISTERED
    val controllerConnected = state.isRemoteControllerConnected &&
        state.registrationStatus == DjiRegistrationStatus.REGISTERED

    // lock_msg is null while the product is connected, otherwise it holds the SDK detail text.
    val response = ConnectResponse(
        device_status = when {
            // Order matters: a connected product outranks the FAILED and REGISTERED checks below.
            productConnected -> 10001
            state.registrationStatus == DjiRegistrationStatus.FAILED -> 10004
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> 10002
            else -> 10000
        },
        device_info = ConnectResponse.DeviceInfo(
            device_type = state.productName,
            manufacturer = DJI_MANUFACTURER
        ),
        lock_msg = if (productConnected) null else djiSdkDetail(state)
    )

    return DronePageConnectionState(
        response = response,
        productConnected = productConnected,
        controllerConnected = controllerConnected,
        connectionColorRes = when {
            controllerConnected -> R.color.color_0abab5
            state.registrationStatus == DjiRegistrationStatus.FAILED -> R.color.color_fd4443
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> R.color.color_fd4443
            else -> R.color.color_ffa600
        },
        deviceColorRes = when {
            productConnected -> R.color.color_0abab5
            // An unrecognized product gets the failure color even while registration is still
            // pending.
            state.isProductUnrecognized -> R.color.color_fd4443
            state.registrationStatus == DjiRegistrationStatus.FAILED -> R.color.color_fd4443
            controllerConnected -> R.color.color_ffa600
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> R.color.color_fd4443
            else -> R.color.color_ffa600
        }
    )
}

private fun djiSdkDetail(state: DjiSdkState): String {
    // Blank parts are dropped: message "Idle" with a blank initEvent gives "Idle"; both blank give
    // "".
    return listOf(state.message, state.initEvent)
        .filter { it.isNotBlank() }
        .joinToString(" · ")
}
