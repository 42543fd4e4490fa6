/*
 * Holds one photo frame's settings and image metadata, which can be serialized with
 * kotlinx.serialization or passed between Android components as a Parcelable. Parceling is written
 * by hand: writeToParcel and Creator.createFromParcel must use the same field order. Each nullable
 * Int is written as a presence flag followed by its value. coverPhotoFrameConfig turns the flat
 * fields into a PhotoFrameConfig with nested vertical and horizontal image info.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PhotoFrameBean(
    // 相框id
    val id: Int,
    // 相框开关状态
    val switch_status: Boolean,
    // 允许下载原图的状态
    val allow_download_original: Boolean,
    // 加密横版图片id
    val enc_horizon_image_id: String?,
    // 横版图片宽
    val horizon_image_width: Int,
    // 横版图片高
    val horizon_image_height: Int,
    // 加密竖版图id
    val enc_vertical_image_id: String?,
    // 竖版图片宽，可空
    val vertical_image_width: Int?,
    // 竖版图片高，可空
    val vertical_image_height: Int?,
    // 横版图宽高比，可空
    val horizon_ratio: Int?,
    // 竖版图宽高比，可空
    val vertical_ratio: Int?,
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * framework looks for it by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoFrameBean> = Creator()
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans come back as true
     * for any nonzero int. Each nullable Int is a flag int: 0 means null, and otherwise the value
     * follows.
     */
    class Creator : Parcelable.Creator<PhotoFrameBean> {
        override fun createFromParcel(parcel: Parcel): PhotoFrameBean {
            return PhotoFrameBean(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PhotoFrameBean?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Each ImageInfo is null whenever its encrypted image id is null. A missing vertical width or
     * height becomes 0, so id "a" with a null height gives height 0. Height is passed before
     * width, and the two ratios are not carried over.
     */
    fun coverPhotoFrameConfig(): PhotoFrameConfig {
        val photoFrameConfig = PhotoFrameConfig(
            id,
            switch_status,
            allow_download_original,
            if (enc_vertical_image_id != null) {
                PhotoFrameConfig.ImageInfo(
                    enc_vertical_image_id,
                    vertical_image_height ?: 0,
                    vertical_image_width ?: 0
                )
            } else {
                null
            },
            if (null != enc_horizon_image_id) {
                PhotoFrameConfig.ImageInfo(
                    enc_horizon_image_id,
                    horizon_image_height,
                    horizon_image_width
                )
            } else {
                null
            }
        )
        return photoFrameConfig
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel. For example, vertical_image_width 720 writes 1 and
     * then 720, while null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(if (switch_status) 1 else 0)
        parcel.writeInt(if (allow_download_original) 1 else 0)
        parcel.writeString(enc_horizon_image_id)
        parcel.writeInt(horizon_image_width)
        parcel.writeInt(horizon_image_height)
        parcel.writeString(enc_vertical_image_id)
        if (vertical_image_width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vertical_image_width)
        }
        if (vertical_image_height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vertical_image_height)
        }
        if (horizon_ratio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(horizon_ratio)
        }
        if (vertical_ratio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vertical_ratio)
        }
    }
}
