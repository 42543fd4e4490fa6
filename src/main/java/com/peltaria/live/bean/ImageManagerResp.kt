/*
 * Carries a page of image records plus a total, decodable by kotlinx.serialization and passable as
 * a Parcelable. The parcel holds the total, then a record count, then each record written inline
 * by that record's own writeToParcel, and createFromParcel reads them back in that order.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ImageManagerResp(
    val total: Long = 0,
    val records: List<ImageManagerListBean> = listOf()
) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.let {
            it.writeLong(total)
            // The count is what tells the reader how many records to rebuild, since records are
            // written inline with no type marker.
            it.writeInt(records.size)
            records.forEach { record ->
                record.writeToParcel(it, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageManagerResp> = object : Parcelable.Creator<ImageManagerResp> {
            override fun createFromParcel(parcel: Parcel): ImageManagerResp {
                parcel.let {
                    val total = it.readLong()
                    val recordsSize = it.readInt()
                    // With a count of zero the loop never runs and an empty list is returned.
                    val records = ArrayList<ImageManagerListBean>(recordsSize)
                    for (i in 0 until recordsSize) {
                        val record = ImageManagerListBean.CREATOR.createFromParcel(it)
                        records.add(record)
                    }
                    return ImageManagerResp(total, records)
                }
            }

            override fun newArray(size: Int): Array<ImageManagerResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
