/*
 * Carries FTP server settings (port, user name, password and connection limit) and can be
 * serialized or passed as a Parcelable. writeToParcel and createFromParcel must keep the same
 * field order: port, user name, password, then limit.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class FTPConfig(val port: Int, val userName: String, val password: String, val maxConnectCount: Int) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(port)
        out.writeString(userName)
        out.writeString(password)
        out.writeInt(maxConnectCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FTPConfig> = Creator()
    }

    class Creator : Parcelable.Creator<FTPConfig> {
        override fun createFromParcel(parcel: Parcel): FTPConfig {
            // The !! assertions throw NullPointerException if either string reads back null;
            // writeToParcel writes both from non-null fields.
            return FTPConfig(
                port = parcel.readInt(),
                userName = parcel.readString()!!,
                password = parcel.readString()!!,
                maxConnectCount = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FTPConfig?> {
            return arrayOfNulls(size)
        }
    }
}
