/*
 * Carries a live room's photo-printing flags between Android components as a Parcel, and through
 * kotlinx serialization. writeToParcel and CREATOR must keep the same field order: id, enable
 * flag, then print flag.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PhotoPrinterStatus(
    var content_uid: Long,  // 直播间ID
    var flg_enable_printer: Boolean,  // 当前视频流是否启用照片打印
    var flg_can_print: Boolean,  // 当前视频流的照片，是否可以打印。true可以打印 false 不能打印
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(content_uid)
        // Each boolean is written as 1 or 0, and createFromParcel reads any nonzero value back as
        // true.
        parcel.writeInt(if (flg_enable_printer) 1 else 0)
        parcel.writeInt(if (flg_can_print) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoPrinterStatus> {
            override fun createFromParcel(parcel: Parcel): PhotoPrinterStatus {
                // Arguments are read in write order, so swapping the two readInt calls would
                // silently swap the flags.
                return PhotoPrinterStatus(
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PhotoPrinterStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
