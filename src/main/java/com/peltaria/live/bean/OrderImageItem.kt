/*
 * Models an order image entry for JSON with kotlinx.serialization, pairing a corrected and an
 * original image.
 */
package com.peltaria.live.bean

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class OrderImageItem(
    @Transient val id: String = UUID.randomUUID().toString(),
    @SerialName("enc_frame_image_id") val encFrameImageId: String? = null,
    @SerialName("correct_image") val correctImage: Image?,
    @SerialName("original_image") val originalImage: Image?
) {
    @Serializable
    data class Image(
        @SerialName("enc_image_id") val encImageId: String = "",
        @SerialName("image_info") val imageInfo: ImageInfo? = null
    )

    /**
     * Missing keys decode as orientation 1 and file size 0.
     */
    @Serializable
    data class ImageInfo(
        @SerialName("image_name") val imageName: String = "",
        @SerialName("orientation") val orientation: Int = 1,
        @SerialName("file_size") val fileSize: Long = 0
    )
}
