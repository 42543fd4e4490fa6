/*
 * Bundles album and preset ids into a Parcelable through Parcelize, and both default to empty
 * strings.
 */
package com.peltaria.airetoucher.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class BaseArgs(
    val encAlbumId: String = "",
    val presetId: String = ""
) : Parcelable
