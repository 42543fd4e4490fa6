/*
 * Holds two strings, one with a watermark and one without, and supports both kotlinx and Java
 * serialization.
 */
package com.peltaria.lib_common.data.bean

import kotlinx.serialization.Serializable

@Serializable
data class AlbumShareTag(val with_watermark: String, val no_watermark: String): java.io.Serializable
