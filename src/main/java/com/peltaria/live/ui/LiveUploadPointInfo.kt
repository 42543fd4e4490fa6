/*
 * Names of an upload point; null stands for a missing or blank value.
 */
package com.peltaria.live.ui

internal data class LiveUploadPointInfo(
    val positionName: String?,
    val modeName: String?,
)
