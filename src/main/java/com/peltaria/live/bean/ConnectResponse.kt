/*
 * Holds a snapshot of a connection server's status: a numeric state, optional device and server
 * details, an MTP flag and an error text. Each class can be encoded with kotlinx serialization and
 * is also flattened into an Android Parcel by hand. Nested objects are written behind an int
 * presence flag (1 present, 0 absent). Each CREATOR reads fields in exactly the order
 * writeToParcel writes them, so both sides must change together.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ConnectResponse(
    // 10000 is the initial server state
    val serverState: Int = 10000,
    val deviceInfo: DeviceInfo? = null,
    val serverInfo: ServerInfo? = null,
    val isMTPMode: Boolean = false,
    // Why the device is not usable (e.g. the DJI SDK's detail text); null while it is
    val lastErrorMessage: String? = null
) : Parcelable {
    
    /**
     * True only for states 10001 and 10002; the initial 10000 and any other code count as not
     * running.
     */
    fun isRunning(): Boolean = serverState == 10001 || 
                               serverState == 10002
    
    fun isInitialize(): Boolean = serverState == 10000

    @Serializable
    data class ServerInfo(
        val connectedCount: Int = 0,
        val serverIpAddress: String? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Count then address; createFromParcel reads them back in this same order, and a null
            // address round-trips as null.
            parcel.writeInt(connectedCount)
            parcel.writeString(serverIpAddress)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ServerInfo> = object : Parcelable.Creator<ServerInfo> {
                override fun createFromParcel(parcel: Parcel): ServerInfo = ServerInfo(
                    parcel.readInt(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<ServerInfo?> = arrayOfNulls(size)
            }
        }
    }

    @Serializable
    data class DeviceInfo(
        val deviceModel: String? = null,
        val manufacture: String? = null,
        val deviceVersion: String? = null,
        val vendorId: Int? = null,
        val serialNumber: String? = null
    ) : Parcelable {

        /**
         * Compares against a fixed vendor id; a null vendorId never matches, so both checks then
         * return false.
         */
        fun isFujiCamera(): Boolean = vendorId == 0x04CB

        fun isSonyCamera(): Boolean = vendorId == 0x054C

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deviceModel)
            parcel.writeString(manufacture)
            parcel.writeString(deviceVersion)
            // presence flag followed by the value when set
            if (vendorId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(vendorId)
            }
            parcel.writeString(serialNumber)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeviceInfo> = object : Parcelable.Creator<DeviceInfo> {
                // Arguments are read left to right, matching the write order; for vendorId a 0
                // flag yields null without reading another int, so the serialNumber string that
                // follows stays aligned.
                override fun createFromParcel(parcel: Parcel): DeviceInfo = DeviceInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<DeviceInfo?> = arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(serverState)
        // Each nested object is preceded by a flag so the reader knows whether its fields follow;
        // an absent deviceInfo takes a single int.
        deviceInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        serverInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        // Boolean stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isMTPMode) 1 else 0)
        parcel.writeString(lastErrorMessage)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectResponse> = object : Parcelable.Creator<ConnectResponse> {
            // Kotlin evaluates these arguments left to right, so reads follow the write order:
            // state, device flag and fields, server flag and fields, MTP int, message. The two
            // flag tests are written differently but both treat 0 as absent.
            override fun createFromParcel(parcel: Parcel): ConnectResponse = ConnectResponse(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else DeviceInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) ServerInfo.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ConnectResponse?> = arrayOfNulls(size)
        }
    }
}
