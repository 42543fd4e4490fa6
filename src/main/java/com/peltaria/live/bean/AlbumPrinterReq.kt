/*
 * Describes a request to print chosen elements of an album in given sizes, usable both with
 * kotlinx serialization and as an Android Parcelable. Each class writes its fields by hand in
 * writeToParcel, and its nested Creator reads them back in exactly the same order and types, so
 * the two must change together. The outer request hands each list element to PrintBean's own write
 * and read methods.
 */
package com.peltaria.live.bean

import android.os.Parcel
import android.os.Parcelable

@kotlinx.serialization.Serializable
data class AlbumPrinterReq(
    // 需要打印的相册id
    var enc_album_id: String,
    // 需要打印的元素
    var content_list: List<PrintBean>? = null,
    // 需要打印的规格
    var print_size: List<String>? = null,
):Parcelable{

    @kotlinx.serialization.Serializable
    data class PrintBean(
        //需要打印的元素名称
        var content_name:String,
        //需要打印的元素uid
        var content_uid:Long,
        //是否强制请求打印
        var force_request_print:Int,
        //是否需要镶金边
        var framed_flag:Int,
    ):Parcelable{

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Any change in order or type here misaligns every value that Creator.createFromParcel
         * reads after it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content_name)
            dest.writeLong(content_uid)
            dest.writeInt(force_request_print)
            dest.writeInt(framed_flag)
        }

        class Creator : Parcelable.Creator<PrintBean> {
            override fun createFromParcel(source: Parcel): PrintBean {

                return PrintBean(
                    source.readString()!!,
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                )

            }

            override fun newArray(size: Int): Array<PrintBean?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PrintBean> = Creator()
        }
    }



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(enc_album_id)
        // Null marker: 0 means no list follows, while 1 is followed by the count and then each
        // item inline, so two items write 1, 2, then two PrintBean records. An empty list writes
        // 1, 0 and reads back as an empty list, not null.
        if (content_list == null) {
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(content_list!!.size)
            for (item in content_list!!){
                item.writeToParcel(dest,flags)
            }
        }
        // writeStringList encodes null by itself, so print_size needs no extra marker, and
        // createStringArrayList restores either null or the list.
        dest.writeStringList(print_size)
    }

    class Creator : Parcelable.Creator<AlbumPrinterReq> {
        override fun createFromParcel(source: Parcel): AlbumPrinterReq {
            val enc_album_id = source.readString()!!
            val state = source.readInt()

            // 0 表示 content_list 为 null
            val content_list:List<PrintBean>? = if(state==0) null else{
                val size = source.readInt()
                val list = arrayListOf<PrintBean>()
                for (i in 0 until size){
                    // Reads exactly the four fields that PrintBean.writeToParcel wrote for this
                    // item, leaving the parcel positioned at the next item.
                    val item =  PrintBean.CREATOR.createFromParcel(source)
                    list.add(item)
                }
                list

            }

            val print_size:List<String>? = source.createStringArrayList()

            val result = AlbumPrinterReq(
                enc_album_id,
                content_list,
                print_size
            )

            return result
        }

        override fun newArray(size: Int): Array<AlbumPrinterReq?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumPrinterReq> = Creator()
    }
}
