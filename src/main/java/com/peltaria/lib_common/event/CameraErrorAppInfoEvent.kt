/*
 * Mutable holder for an app's name, version and category, each defaulting to null.
 */
package com.peltaria.lib_common.event

data class CameraErrorAppInfoEvent(
    var app_name: String? = null,
    var app_version: String? = null,
    var app_category: String? = null,
)
