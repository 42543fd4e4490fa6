/*
 * Gathers the server state codes as compile-time Int constants; SERVER_STATE_USB_PER_GRANTED sits
 * apart from the consecutive 10000–10004 run.
 */
package com.peltaria.live.bean

object ServerState {
    const val SERVER_STATE_INITIALIZE = 10000
    const val SERVER_STATE_RUNNING = 10001
    const val SERVER_STATE_STOPPED = 10002
    const val SERVER_STATE_DISABLED = 10003
    const val SERVER_STATE_ERROR = 10004
    const val SERVER_STATE_USB_PER_GRANTED = 10010
}
