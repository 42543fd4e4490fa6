/*
 * Holds one camera item's transfer details and moves it between Android components through a
 * hand-written Parcelable. writeToParcel writes the fields one after another, and
 * Creator.createFromParcel reads them back in that same order. The two sequences must stay in
 * step. Status values travel as their enum names, and the nullable storageId is preceded by a
 * presence flag.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The Serializable annotation lets kotlinx.serialization encode the class as well. captureTime has
 * no default, so every caller must supply it.
 */
@Serializable
data class TransmissionCameraObject(
    val id: String,
    val objectHandle: Int = 0,
    val fileName: String? = null,
    val formatType: Int = 1,
    val width: Int = 0,
    val height: Int = 0,
    val storageId: Int? = 0,
    val size: Long = 0,
    val originalFilePath: String? = null,
    val compressedFilePath: String? = null,
    var thumbnailFilePath: String? = null,
    val presetStatus: Status = Status.INVALID,
    val status: Status = Status.INFO_READING,
    val encImgId: String? = null,
    val progress: Int = 0,   //进度
    val createTime: Long = 0,  //创建时间
    val captureTime: Long,  //拍摄时间
    val isRated: Boolean = false,//是否评价过
    val rot: Int = 0,
    val usedCloudSpace: Long = 0,
):Parcelable{

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0
    }

    /**
     * The write order here must match the positional arguments in createFromParcel. Any new field
     * has to be added at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(objectHandle)
        parcel.writeString(fileName)
        parcel.writeInt(formatType)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // nullable Int: presence flag, then the value
        val storageId = storageId
        // For example, a null storageId writes only 0, while 7 writes 1 and then 7. The reader
        // checks the flag before reading the value.
        if (storageId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(storageId)
        }
        parcel.writeLong(size)
        parcel.writeString(originalFilePath)
        parcel.writeString(compressedFilePath)
        parcel.writeString(thumbnailFilePath)
        // Writing enum names means valueOf on the reading side throws if a name is unknown.
        parcel.writeString(presetStatus.name)
        parcel.writeString(status.name)
        parcel.writeString(encImgId)
        parcel.writeInt(progress)
        parcel.writeLong(createTime)
        parcel.writeLong(captureTime)
        // The reader treats any non-zero value as true.
        parcel.writeInt(if (isRated) 1 else 0)
        parcel.writeInt(rot)
        parcel.writeLong(usedCloudSpace)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for the
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TransmissionCameraObject> = Creator()
    }

    class Creator : Parcelable.Creator<TransmissionCameraObject> {
        override fun createFromParcel(parcel: Parcel): TransmissionCameraObject {
            return TransmissionCameraObject(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                Status.valueOf(parcel.readString()!!),
                Status.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong()
            )
        }

        /**
         * Gives the framework an array of nulls sized for reading typed Parcelable arrays.
         */
        override fun newArray(size: Int): Array<TransmissionCameraObject?> {
            return arrayOfNulls(size)
        }
    }
}
