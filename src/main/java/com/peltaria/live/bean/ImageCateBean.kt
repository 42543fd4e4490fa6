/*
 * Holds one image category record that kotlinx.serialization can decode and that Android
 * components can pass as a Parcelable. writeToParcel and CREATOR must handle the same six fields
 * in the same order, and the constructor defaults stand in for any fields left out.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ImageCateBean(
    val id: Long = 0L,
    val enc_album_id: String = "",
    val category_name: String = "全部照片",
    val category_type: Int = 0,
    val visible_status: Int = 0,
    val prev_category_id: Long = 0L
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order is the parcel layout: long, string, string, int, int, long; adding or reordering
     * a field needs the same change in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.let {
            it.writeLong(id)
            it.writeString(enc_album_id)
            it.writeString(category_name)
            it.writeInt(category_type)
            it.writeInt(visible_status)
            it.writeLong(prev_category_id)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ImageCateBean> = object :
            Parcelable.Creator<ImageCateBean> {
            override fun createFromParcel(parcel: Parcel): ImageCateBean =
                ImageCateBean(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong()
                )

            override fun newArray(size: Int): Array<ImageCateBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
