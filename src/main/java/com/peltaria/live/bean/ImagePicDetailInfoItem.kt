/*
 * Holds one key/value row of picture detail info with an optional copy flag; kotlinx can serialize
 * it, and it is parcelled by hand, so createFromParcel must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ImagePicDetailInfoItem(
    val basic_info_key: String? = "",//照片：基本面
    val basic_info_value: String? = "",//示例：不合照/露牙齿等（照片模板）
    val can_copy:Boolean?=null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(basic_info_key)
        parcel.writeString(basic_info_value)
        // Nullable Boolean: a presence flag, then the value when present
        parcel.writeInt(can_copy?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImagePicDetailInfoItem> {
            override fun createFromParcel(parcel: Parcel): ImagePicDetailInfoItem {
                // Arguments are positional, so the two readString calls fill basic_info_key and
                // then basic_info_value.
                return ImagePicDetailInfoItem(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

            }

            override fun newArray(size: Int): Array<ImagePicDetailInfoItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
