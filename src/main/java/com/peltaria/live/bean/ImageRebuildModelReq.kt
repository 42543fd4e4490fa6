/*
 * Request payload naming an encoded album id, a topic code, correction options and a list of image
 * strings.
 */
package com.peltaria.live.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Missing JSON fields take these defaults on decode, and clear_correct stays null unless sent.
 */
@Serializable
@Parcelize
data class ImageRebuildModelReq(
    val correct_method: String? = "",
    val enc_album_id: String = "",
    val topic_code: String? = "",
    val image_list: List<String> = listOf(),
    val clear_correct:Boolean? =null
) : Parcelable
