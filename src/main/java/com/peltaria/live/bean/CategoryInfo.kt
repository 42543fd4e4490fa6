/*
 * Holds a category's id, name and mark, and can be stored with kotlinx.serialization or passed
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must keep
 * the same field order: id flag, optional id, name, then mark.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CategoryInfo(
    val id: Long? = null,
    val category_name: String? = null,
    val category_mark: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0/1 marks whether the nullable id follows
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id)
        }
        out.writeString(category_name)
        out.writeString(category_mark)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryInfo> = Creator()
    }

    class Creator : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            // The flag is read first, and a 0 yields null without reading a long, so the two
            // strings that follow stay aligned.
            return CategoryInfo(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                category_name = parcel.readString(),
                category_mark = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
