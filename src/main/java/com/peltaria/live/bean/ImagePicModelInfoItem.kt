/*
 * Carries image settings (retouch mode, correction, download type, watermark and frame switches,
 * frame config) as one immutable value that can be sent as a Parcel or encoded with
 * kotlinx.serialization.
 */
package com.peltaria.live.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a key missing from the decoded input stays null and readers
 * must handle null.
 */
@Parcelize
@Serializable
data class ImagePicModelInfoItem(
    val retouch_mode: Int? = null,
    val correct_preset: String?=null,
    val download_image_type: Int? = null,
    val correct_method: Int? = null,
    /**
     * 水印开关状态，0:关闭 1:开启
     */
    val watermark_switch_status: Boolean? = null,  // 0:关闭 1:开启
    /**
     * 画框开关状态，0:关闭 1:开启
     */
    val frame_switch_status: Boolean? = null, //  0:关闭 1:开启
    val image_frame_config: PhotoFrameBean? = null
) : Parcelable
