/*
 * Raw gate input; appKey may still hold surrounding whitespace.
 */
package com.peltaria.lib_dji

data class DjiPrerequisites(
    val runtimePermissionsGranted: Boolean,
    val appKey: String,
)
