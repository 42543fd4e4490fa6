package com.peltaria.live.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * 相册赠送照片的历史记录
 */
@Serializable
data class AlbumGiveHistoryRes(
    val can_gift: Boolean? = null,
    val photo_gift_records: List<GiveHistoryBean>? = null
) {
    /**
     * 一次赠送：gift_type 1 赠送指定张数（gift_photo_count），2 赠送全部
     */
    @Parcelize
    @Serializable
    data class GiveHistoryBean(
        val gift_type: Int? = null,
        val gift_photo_count: Int? = null,
    ) : Parcelable

    /**
     * 赠送请求
     */
    @Serializable
    data class GiveRequestBean(
        var enc_album_id: String = "",
        var gift_type: Int? = null,
        var gift_photo_count: Int? = null,
        var gift_source: Int? = null,
    )
}
