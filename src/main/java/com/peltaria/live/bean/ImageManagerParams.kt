/*
 * Carries album image-list filter and sort options between Android components, both as a
 * kotlinx-serializable data class and as a hand-written Parcelable. writeToParcel writes the
 * fields in a fixed order, and Creator.createFromParcel reads them back in that same order. Any
 * field added, removed or reordered must change identically in both places, or every later read is
 * misaligned.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ImageManagerParams(
    var enc_album_id: String = "",//相册id
    var sort: Int = 2,//排序方式
    var pho_customer_ids: String? = null, // 摄影师ID 列表
    var is_client_show: Boolean? = null,//是否客户可见
    var is_replace: Boolean? = null,//是否可以替换
    var start_time: Long? = null,//开始时间（选填)
    var end_time: Long? = null,//结束时间
    var category_id: Long? = null,
    var source: String? = null,
    var photo_source: Int? = null,
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enc_album_id)
        parcel.writeInt(sort)
        parcel.writeString(pho_customer_ids)
        // Each nullable number or boolean is written as a presence int followed by the value. For
        // example, is_client_show = false writes 1 then 0, and null writes only 0.
        if (is_client_show == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_client_show == true) 1 else 0)
        }
        if (is_replace == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_replace == true) 1 else 0)
        }

        if (start_time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(start_time!!)
        }

        if (end_time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(end_time!!)
        }
        if (category_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(category_id!!)
        }
        // source, like pho_customer_ids, goes through writeString, which handles null itself, so
        // no presence flag precedes it.
        parcel.writeString(source)
        if (photo_source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(photo_source!!)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageManagerParams> = Creator()
    }

    class Creator : Parcelable.Creator<ImageManagerParams> {
        /**
         * readString()!! relies on enc_album_id being non-null when written, which its non-null
         * type ensures.
         */
        override fun createFromParcel(parcel: Parcel): ImageManagerParams {
            // Nullable values are written as a presence flag followed by the value
            return ImageManagerParams(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt()}
            )
        }

        override fun newArray(size: Int): Array<ImageManagerParams?> {
            return arrayOfNulls(size)
        }
    }
}
