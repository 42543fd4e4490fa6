/*
 * Holds a photo-frame setting, picks the frame image that fits a given photo, and carries the
 * setting between Android components through a hand-written Parcel layout. getImageFrameInfo
 * returns no frame when framing is off or the photo's category mark is "3". Otherwise it picks
 * horizontal or vertical from the photo's size and falls back to whichever frame image exists.
 * writeToParcel and each Creator must keep the same field order.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PhotoFrameConfig(
    val id: Int,
    val switch_status: Boolean, // 是否显示相框
    val allow_download_original: Boolean,
    val vertical_image_info: ImageInfo? = null,
    val horizon_image_info: ImageInfo? = null,
): Parcelable {

    //获取相应方向图片的宽高比及图片ID
    fun getImageFrameInfo(image: ImageManagerListBean): ImageInfo? {
        //未开启相框或分类标记为 "3" 时不显示相框
        if (!switch_status || image.category_info?.category_mark == "3") {
            return null
        }

        //展示图即原图且原图方向为 5~8（EXIF 中宽高互换的方向）时，按互换后的宽高判断方向
        //当前图是否横向（宽不小于高）
        val isHorizon = if (image.enc_content_id == image.show_enc_content_id && image.original_orientation >= 5) {
            // Example: width 3000, height 4000, orientation 6, same ids gives true, so the photo
            // counts as horizontal. Equal sides count as horizontal in both branches.
            image.height >= image.width
        } else {
            image.width >= image.height
        }
        var imageInfo = if (isHorizon) {
            horizon_image_info
        } else {
            vertical_image_info
        }
        // If the matching orientation has no image, the horizontal image is tried before the
        // vertical one. The result is null only when both are null.
        if (imageInfo == null) {
            imageInfo = horizon_image_info ?: vertical_image_info
        }
        return imageInfo
    }


    /**
     * ratio sits in the class body, so after a Parcel round trip it is recomputed from width and
     * height. A height of 0 yields Infinity or NaN rather than an exception, because the division
     * is on Float.
     */
    @Serializable
    data class ImageInfo(
        val enc_image_id: String,
        val height: Int,
        val width: Int,
    ): Parcelable {

        // 宽高比，不写入 Parcel，也不参与 equals/hashCode
        val ratio: Float = width / height.toFloat()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(enc_image_id)
            dest.writeInt(height)
            dest.writeInt(width)
        }

        class Creator : Parcelable.Creator<ImageInfo> {
            override fun createFromParcel(parcel: Parcel): ImageInfo {
                // Reads the string, then height, then width, matching the order in writeToParcel.
                return ImageInfo(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ImageInfo?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ImageInfo> = Creator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(if (switch_status) 1 else 0)
        dest.writeInt(if (allow_download_original) 1 else 0)
        // Each optional image is preceded by a 1 or 0 presence flag, which createFromParcel reads
        // before deciding whether to parse an ImageInfo.
        if (vertical_image_info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            vertical_image_info.writeToParcel(dest, flags)
        }
        if (horizon_image_info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            horizon_image_info.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<PhotoFrameConfig> {
        override fun createFromParcel(parcel: Parcel): PhotoFrameConfig {
            // Arguments are evaluated left to right in the same order they were written. A
            // mismatch would shift every later read.
            return PhotoFrameConfig(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else ImageInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ImageInfo.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<PhotoFrameConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoFrameConfig> = Creator()
    }
}
