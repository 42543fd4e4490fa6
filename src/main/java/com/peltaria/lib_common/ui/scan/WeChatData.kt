/*
 * Serializable holder for an app id and name, both defaulting to empty.
 */
package com.peltaria.lib_common.ui.scan

import kotlinx.serialization.Serializable

@Serializable
data class WeChatData(
    var app_id: String = "",
    var app_name: String = ""
)
