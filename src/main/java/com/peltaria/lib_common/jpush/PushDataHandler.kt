/*
 * Forwards a "pushLogs" push message to JS as a pushLogs event when a React context exists; any
 * other message, null included, is ignored.
 */
package com.peltaria.lib_common.jpush

import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS

object PushDataHandler {
    /**
     * 收到 "pushLogs" 消息时通知 JS 端拉取日志
     */
    fun messageHandler(message: String?) {
        when (message) {
            "pushLogs" -> {
                reactContext?.let { sendEventToJS(it, "pushLogs", "推送拉取日志") }
            }
        }
    }
}
