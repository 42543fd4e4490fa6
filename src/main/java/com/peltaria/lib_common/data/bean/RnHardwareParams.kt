/*
 * Bundles an id, a type and a config item; platform defaults to native.
 */
package com.peltaria.lib_common.data.bean

data class RnHardwareParams(
    val id: String,
    val type: String,
    val item: AlbumConfigInfo,
    val platform: String = "native",
)
