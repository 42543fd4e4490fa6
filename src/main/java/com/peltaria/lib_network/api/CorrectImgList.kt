/*
 * Describes a JSON payload for kotlinx.serialization that holds a nullable list of items, mapping
 * each snake_case key to a Kotlin property.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, correct_img_list must be present but may be null; in each item, the
 * three enc_ keys may be absent and become null, while the other three are required.
 */
@Serializable
data class CorrectImgList(
    @SerialName("correct_img_list")
    val correctImgList: List<CorrectImgItem>?
) {
    // 解析对应你 JSON 里的 correct_img_list[] 的单项
    @Serializable
    data class CorrectImgItem(
        @SerialName("content_id")
        val contentId: Long,

        @SerialName("correct_status")
        val correctStatus: Int,

        @SerialName("visible_status")
        val visibleStatus: Int,

        @SerialName("enc_content_id")
        val encContentId: String? = null,

        @SerialName("enc_original_content_id")
        val encOriginalContentId: String? = null,

        @SerialName("enc_id")
        val encId: String? = null

    )

}
