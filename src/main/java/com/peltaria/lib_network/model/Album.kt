/*
 * Album describes an album record read from JSON through kotlinx.serialization, with nested types
 * for collection, live broadcast, permission and share data. Properties tagged with SerialName
 * read snake_case keys, and the rest use their Kotlin names as keys. Every property has a default,
 * so a missing key decodes to that default. All the types also implement java.io.Serializable, so
 * an Album can be passed through Java serialization along with its nested values.
 */
package com.peltaria.lib_network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key decodes albumType as LIVE_ALBUM, purchaseStatus as 3 and flgSubscribe as true.
 */
@Serializable
data class Album(
    @SerialName("album_name")
    var albumName: String = "",
    @SerialName("enc_album_id")
    var encAlbumId: String = "",
    var collectionInfo: CollectionLiveInfo = CollectionLiveInfo(),
    var liveInfo: AlbumLiveInfo = AlbumLiveInfo(),
    var albumType: AlbumType = AlbumType.LIVE_ALBUM,
    var subLiveType: AlbumLiveType? = null,
    var modeId : String? = null,
    var purchaseStatus: Int? = 3,
    var templateName : String? = null,

    var position_id : Int? = 0,
    var position_name : String? = null,
    var album_remark:String? = null,
    @SerialName("create_time")
    var createTime: Long? = null,

    @SerialName("flg_subscribe")
    var flgSubscribe: Boolean = true,
): java.io.Serializable {

    @Serializable
    data class CollectionLiveInfo(
        val collection_uid: Int = 0,
        ): java.io.Serializable {}

    /**
     * This type has its own album_name, create_time and mode_id keys, and they are separate from
     * Album's; here mode_id is a Long, while Album.modeId is a String read from the key modeId.
     */
    @Serializable
    data class AlbumLiveInfo(
        @SerialName("enc_broadcast_id")
        val encBroadcastId: String = "",
        @SerialName("cover_image_id")
        val coverImageId: String = "",
        val orientation: Int = 0,
        @SerialName("begin_time")
        val beginTime: Long = 0,
        @SerialName("end_time")
        val endTime: Long = 0,
        @SerialName("album_operate_permission")
        val permission: AlbumPermission = AlbumPermission(),
        @SerialName("share_flag")
        val shareFlag: AlbumShareFlag = AlbumShareFlag(),
        @SerialName("album_name")
        var albumName: String = "",
        @SerialName("create_time")
        var createTime: Long? = null,
        @SerialName("mode_id")
        var modeId : Long? = null
        ) : java.io.Serializable {}

    /**
     * If the key is absent, settings and delete default to allowed and shoot-mode editing to
     * denied.
     */
    @Serializable
    data class AlbumPermission(
        @SerialName("flg_album_setting")
        var settingFlag: Boolean = true,
        @SerialName("flg_delete")
        var deleteFlag: Boolean = true,
        @SerialName("flg_update_mode")
        var shootModeEditFlag: Boolean = false
    ) : java.io.Serializable

    @Serializable
    data class AlbumShareFlag(
        @SerialName("with_watermark")
        var withWatermark: String = "",
        @SerialName("no_watermark")
        var noWatermark: String = ""
    ) : java.io.Serializable {

    }

    /**
     * Gives true only when subLiveType is TRAVEL, so a null subLiveType gives false.
     */
    fun isLaiPai(): Boolean {
        return subLiveType == AlbumLiveType.TRAVEL
    }

}
