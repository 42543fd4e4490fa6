/*
 * Holds an album entry with customer, phone, name and photo count, and supports both kotlinx
 * serialization and a hand-written Parcel round trip. writeToParcel and CREATOR must handle fields
 * in the same order, so a new field needs the same position in both.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable

@kotlinx.serialization.Serializable
data class CameraRoleBean(
    val album_id: Long = 0,
    val customer_id: Long = 0,
    val phone: String = "",
    val name: String = "",
    val photo_count:Long=0,
    val isAll:Boolean?=false
):Parcelable{
    override fun describeContents(): Int =0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(album_id)
        parcel.writeLong(customer_id)
        parcel.writeString(phone)
        parcel.writeString(name)
        parcel.writeLong(photo_count)
        // Nullable Boolean: presence flag followed by the value
        if (isAll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A true isAll is written as 1 then 1, false as 1 then 0, and null as a single 0.
            parcel.writeInt(if (isAll) 1 else 0)
        }
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraRoleBean> {
            override fun createFromParcel(parcel: Parcel): CameraRoleBean {
                return CameraRoleBean(
                    album_id = parcel.readLong(),
                    customer_id = parcel.readLong(),
                    phone = parcel.readString()!!,
                    name = parcel.readString()!!,
                    photo_count = parcel.readLong(),
                    isAll = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CameraRoleBean?> = arrayOfNulls(size)
        }
    }
}
