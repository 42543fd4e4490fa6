/*
 * Mutable, kotlinx-serializable holder of an enable flag and a list of HSLDisplayParams, empty by
 * default.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class HSLDisplay(
    var enable: Boolean = true,
    var list: ArrayList<HSLDisplayParams> = arrayListOf()
)
