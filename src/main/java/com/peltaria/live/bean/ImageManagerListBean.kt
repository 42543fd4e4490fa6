/*
 * Holds one photo of an album's image management list. It can be written as JSON and also sent
 * through a Parcel. The Parcel code is written by hand: writeToParcel and CREATOR must handle the
 * same fields in the same order, or every field after a mismatch is read wrong. The selection flag
 * is kept out of JSON but still goes through the Parcel. getCachedFramedImgPath builds the local
 * cache path from the album id and show_enc_content_id.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import com.peltaria.lib_common.constants.getFileCachePath
import com.peltaria.lib_common.constants.rootCachePath
import com.blankj.utilcode.util.PathUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * 相册图片管理列表中的一张图片
 */
@Serializable
data class ImageManagerListBean(
    val enc_album_content_rel_id: String = "",
    val enc_content_id: String = "",
    var show_enc_content_id: String = "",
    val enc_album_id: String = "",
    val uidpk: Long = 0,
    val content_name: String = "",
    val content_size: Long = 0,
    val original_content_size: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    var orientation: Int = 1,
    var original_orientation: Int = 1,
    // 修图状态：-1 失败，0 未修图，1 修图中，2 已完成
    var correct_status: Int = 0,
    var original_correct_flag: Boolean? = null,
    val purchase_status: Boolean? = null,
    val printed: Boolean? = null,
    // 是否在客户端展示（发布/隐藏）
    var client_show: Boolean = true,
    var category_info: CategoryInfo? = null,
    val image_shoot_mode: ImagePicModelInfoItem? = null,
) : Parcelable {

    @Transient
    var isSelected: Boolean? = null

    /**
     * 加相框后的图片在本地的缓存路径，按相册分目录
     */
    fun getCachedFramedImgPath(encAlbumId: String): String =
        getFileCachePath(encAlbumId, PathUtils.join(rootCachePath, "framed"), "$show_enc_content_id.jpg")

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The order here is the contract with createFromParcel. A new field must go into both places,
     * at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(enc_album_content_rel_id)
        out.writeString(enc_content_id)
        out.writeString(show_enc_content_id)
        out.writeString(enc_album_id)
        out.writeLong(uidpk)
        out.writeString(content_name)
        out.writeLong(content_size)
        out.writeLong(original_content_size)
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(orientation)
        out.writeInt(original_orientation)
        out.writeInt(correct_status)
        // writeValue is used for the nullable Booleans so that null comes back as null, not false.
        // readValue returns them as Boolean? again.
        out.writeValue(original_correct_flag)
        out.writeValue(purchase_status)
        out.writeValue(printed)
        // client_show goes as 1 or 0, and createFromParcel turns it back with == 1.
        out.writeInt(if (client_show) 1 else 0)
        // A null category or shoot mode is written as a null marker, and readParcelable then
        // returns null.
        out.writeParcelable(category_info, flags)
        out.writeParcelable(image_shoot_mode, flags)
        // This goes last because it is not a constructor parameter. It is read back in apply,
        // after the constructor has used up the earlier values.
        out.writeValue(isSelected)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageManagerListBean> = object : Parcelable.Creator<ImageManagerListBean> {
            override fun createFromParcel(parcel: Parcel): ImageManagerListBean {
                // readValue and readParcelable use this class loader to find the classes of the
                // nested Parcelable fields.
                val loader = ImageManagerListBean::class.java.classLoader
                // The ?: "" defaults only apply if the Parcel gives back a null string.
                // writeToParcel never writes null for these fields, because they are non-null
                // Strings.
                return ImageManagerListBean(
                    enc_album_content_rel_id = parcel.readString() ?: "",
                    enc_content_id = parcel.readString() ?: "",
                    show_enc_content_id = parcel.readString() ?: "",
                    enc_album_id = parcel.readString() ?: "",
                    uidpk = parcel.readLong(),
                    content_name = parcel.readString() ?: "",
                    content_size = parcel.readLong(),
                    original_content_size = parcel.readLong(),
                    width = parcel.readInt(),
                    height = parcel.readInt(),
                    orientation = parcel.readInt(),
                    original_orientation = parcel.readInt(),
                    correct_status = parcel.readInt(),
                    original_correct_flag = parcel.readValue(loader) as Boolean?,
                    purchase_status = parcel.readValue(loader) as Boolean?,
                    printed = parcel.readValue(loader) as Boolean?,
                    client_show = parcel.readInt() == 1,
                    category_info = parcel.readParcelable(loader),
                    image_shoot_mode = parcel.readParcelable(loader),
                ).apply { isSelected = parcel.readValue(loader) as Boolean? }
            }

            // newArray lets the platform make arrays of this type when it reads a list or array of
            // them.
            override fun newArray(size: Int): Array<ImageManagerListBean?> = arrayOfNulls(size)
        }
    }
}
