/*
 * Describes one image in an album, with its ids, sizes, orientation, correction state and nested
 * info objects, and makes it both kotlinx-serializable and Android Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in exactly the same order. Each nullable object
 * or number is preceded by an int marker: 0 for null, 1 for present.
 */
package com.peltaria.live.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ImagePicDetailItem(
    val id: Long? = 0,
    val album_id: Long = 0,
    val content_size: Long = 0,
    val correct_status: Int = 0,
    val enc_album_id: String = "",
    val enc_content_id:String = "",
    val show_enc_content_id: String = "",
    val enc_album_content_rel_id:String = "",
    val content_name:String = "",
    var client_show: Boolean = false,
    var orientation: Int = 0,
    var original_orientation: Int = 0,
    var original_content_size: Long = 0,
    var original_correct_flag: Boolean? = null,
    val basic_info: List<ImagePicDetailInfoItem>? = null,
    val category_info: CategoryInfo? = null,
    val template_name: String? = "",
    val image_shoot_mode: ImagePicModelInfoItem? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, a null id writes only 0, and the reader then returns null without reading a
        // long.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeLong(album_id)
        parcel.writeLong(content_size)
        parcel.writeInt(correct_status)
        // These strings are non-null, and the reader unwraps them with !!, so write order must
        // stay aligned.
        parcel.writeString(enc_album_id)
        parcel.writeString(enc_content_id)
        parcel.writeString(show_enc_content_id)
        parcel.writeString(enc_album_content_rel_id)
        parcel.writeString(content_name)
        parcel.writeInt(if (client_show) 1 else 0)
        parcel.writeInt(orientation)
        parcel.writeInt(original_orientation)
        parcel.writeLong(original_content_size)
        if (original_correct_flag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // original_correct_flag is a var, so Kotlin cannot smart-cast it after the null check,
            // and !! is needed.
            parcel.writeInt(if (original_correct_flag!!) 1 else 0)
        }
        if (basic_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Size followed by the items, without per-item null markers
            parcel.writeInt(basic_info.size)
            for (item in basic_info) {
                // Each item writes its own fields. The reader rebuilds each one through
                // ImagePicDetailInfoItem.CREATOR, so both sides must agree.
                item.writeToParcel(parcel, flags)
            }
        }
        if (category_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category_info.writeToParcel(parcel, flags)
        }
        // template_name is nullable but gets no marker. writeString records null itself, and the
        // reader uses readString without !!.
        parcel.writeString(template_name)
        if (image_shoot_mode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image_shoot_mode.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        // Returning 0 means no file descriptors are flagged in the contents.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImagePicDetailItem> = Creator()
    }

    class Creator : Parcelable.Creator<ImagePicDetailItem> {
        override fun createFromParcel(parcel: Parcel): ImagePicDetailItem {
            // Arguments are positional and read in the order writeToParcel wrote them. A marker of
            // 0 skips the read that would follow it.
            return ImagePicDetailItem(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // The list capacity is preallocated from the size written before the items.
                    val list = ArrayList<ImagePicDetailInfoItem>(size)
                    for (i in 0 until size) {
                        list.add(ImagePicDetailInfoItem.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else CategoryInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<ImagePicModelInfoItem>().createFromParcel(parcel)
            )
        }

        /**
         * newArray returns an array of nulls, which the platform fills when reading arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<ImagePicDetailItem?> {
            return arrayOfNulls(size)
        }
    }
}
