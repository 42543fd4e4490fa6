/*
 * Maps a decoded album-info JSON payload into the app's Album model as a live travel-snapshot
 * album. Defaults on every field let payloads with missing keys still decode, and
 * toTravelSnapshotAlbum copies the top-level fields into Album, then attaches a live-info block
 * built from the broadcast fields.
 */
package com.peltaria.lib_network.api

import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.AlbumType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The subscribe flag stays a raw JsonElement here and is only turned into a Boolean during
 * mapping.
 */
@Serializable
data class AlbumInfoItem(
    @SerialName("album_name") val albumName: String = "",
    @SerialName("enc_album_id") val encAlbumId: String = "",
    @SerialName("mode_id") val modeId: Long? = null,
    @SerialName("template_name") val templateName: String? = null,
    @SerialName("position_name") val positionName: String? = null,
    @SerialName("album_remark") val albumRemark: String? = null,
    @SerialName("position_id") val positionId: Int? = null,
    @SerialName("purchase_status") val purchaseStatus: Int? = null,
    @SerialName("flg_subscribe") private val flgSubscribeValue: JsonElement? = null,
    @SerialName("create_time") val createTime: Long? = null,
    @SerialName("enc_broadcast_id") val encBroadcastId: String = "",
    @SerialName("cover_image_id") val coverImageId: String = "",
    @SerialName("orientation") val orientation: Int = 0,
    @SerialName("begin_time") val beginTime: Long = 0,
    @SerialName("end_time") val endTime: Long = 0,
    @SerialName("album_operate_permission") val permission: Album.AlbumPermission = Album.AlbumPermission(),
    @SerialName("share_flag") val shareFlag: Album.AlbumShareFlag = Album.AlbumShareFlag(),
) {
    /**
     * A blank encAlbumId falls back to the argument, so an "enc_album_id" of "" with fallback
     * "abc" yields "abc". A missing purchase status becomes 3 and a missing position id becomes 0.
     */
    fun toTravelSnapshotAlbum(fallbackEncAlbumId: String = ""): Album {
        // modeId is passed to Album as a String, while liveInfo below keeps the original Long.
        return Album(
            albumName = albumName,
            encAlbumId = encAlbumId.ifBlank { fallbackEncAlbumId },
            albumType = AlbumType.LIVE_ALBUM,
            subLiveType = AlbumLiveType.TRAVEL_SNAPSHOT,
            modeId = modeId?.toString(),
            purchaseStatus = purchaseStatus ?: 3,
            templateName = templateName,
            position_id = positionId ?: 0,
            position_name = positionName,
            album_remark = albumRemark,
            createTime = createTime,
            flgSubscribe = flgSubscribeValue.toBooleanCompat(true)
        ).apply {
            // Inside apply the receiver is the Album, so the label forces modeId to come from this
            // item rather than the Album's own property.
            this.liveInfo = Album.AlbumLiveInfo(
                encBroadcastId = encBroadcastId,
                coverImageId = coverImageId,
                orientation = orientation,
                beginTime = beginTime,
                endTime = endTime,
                permission = permission,
                shareFlag = shareFlag,
                albumName = albumName,
                createTime = createTime,
                modeId = this@AlbumInfoItem.modeId
            )
        }
    }
}
