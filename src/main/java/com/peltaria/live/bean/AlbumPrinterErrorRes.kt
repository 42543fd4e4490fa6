/*
 * Holds a list of print validation errors, each a message and a numeric code, and can be decoded
 * with kotlinx.serialization or passed between Android components as a Parcelable. The outer
 * writer and its Creator share one hand-written layout: a presence flag, then a count, then each
 * error's string and int. Reading must follow that exact order.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class AlbumPrinterErrorRes(var validate_errors: List<PrintErrorBean>? = null) : Parcelable {
    @Serializable
    data class PrintErrorBean(var error_msg:String,var error_code:Int):Parcelable{
        /**
         * Writes the message before the code, and createFromParcel below reads them back in that
         * order, so the two must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(error_msg)
            parcel.writeInt(error_code)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<PrintErrorBean> {
            override fun createFromParcel(parcel: Parcel): PrintErrorBean {
                return PrintErrorBean(parcel.readString()!!,parcel.readInt())
            }

            override fun newArray(size: Int): Array<PrintErrorBean?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PrintErrorBean> = Creator()
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 marks a null list, kept apart from an empty one: an empty list writes 1 then
        // size 0 and comes back empty.
        if (validate_errors==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(validate_errors!!.size)
            for (error in validate_errors!!) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AlbumPrinterErrorRes> {
        override fun createFromParcel(parcel: Parcel): AlbumPrinterErrorRes {
            if (parcel.readInt()==0){
                return AlbumPrinterErrorRes(null)
            }else{
                // Each entry is read through the nested CREATOR, which takes one string and one
                // int per error.
                val size=parcel.readInt()
                val errors=ArrayList<PrintErrorBean>(size)
                var i=0
                while (i<size){
                    errors.add(PrintErrorBean.CREATOR.createFromParcel(parcel))
                    i++
                }
                return AlbumPrinterErrorRes(errors)
            }
        }

        override fun newArray(size: Int): Array<AlbumPrinterErrorRes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumPrinterErrorRes> = Creator()
    }
}
