/*
 * Holds one model option with provider, description and visibility and enabled flags, serializable
 * as JSON and passable between Android components.
 */
package com.peltaria.live.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A missing key decodes to its default, but the two nullable strings still accept an explicit
 * null.
 */
@Serializable
@Parcelize
data class ImageRebuildModelItem(
    val correct_method: String? = "",
    val provider: String? = "",
    val description: String = "",
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val desc: String = ""
) : Parcelable
