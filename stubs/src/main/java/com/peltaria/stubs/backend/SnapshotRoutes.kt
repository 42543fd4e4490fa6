// Stand-in part of the backend replacement (see BackendServer): the upload end of the snapshot
// ("instant") mode. Snapshot uploads carry no album id (live/data/LiveUploadListData.kt
// generateSnapsUploadParams), so UploadRepository closes them with upload_complete; while a snapshot or
// face session is open (lai_pai/snapshot/switch_session), the photo goes into the album of the
// photographer's active position (lai_pai/position/switch_position), and image_data names that album,
// the photo's uidpk and the album's QR code link, which the app records in snapshot_image_record.
// Without an open session the answer is the plain one: the photo is kept, in no album.
package com.peltaria.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal class SnapshotRoutes(private val server: BackendServer, private val s: BackendState) {

    private fun JsonElement.str(name: String): String? = ((this as? JsonObject)?.get(name) as? JsonPrimitive)?.contentOrNull

    /** The album snapshot photos of [position] go into; made on the first photo taken there. */
    private fun albumOf(position: BackendState.Position): BackendState.Album = synchronized(s.albums) {
        s.albums.values.firstOrNull { it.positionName == position.name }
            ?: s.createAlbum(position.name, 0).apply { positionName = position.name }
    }

    companion object {
        /** The album id the app's snapshot operator checks card names under (SnapshotBaseCameraOperatorImpl). */
        const val ALBUM_ID = "SNAPSHOT_ALBUM_ID"
    }

    fun register() {
        server.route("POST", "/cloudapi/album_live/upload_complete") { c ->
            val album = if (s.sessions.isEmpty()) null else albumOf(
                s.positions.firstOrNull { it.active } ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "no active position")
            )
            BackendServer.envelope(BackendServer.CODE_OK, "success", buildJsonObject {
                putJsonArray("upload_result") {
                    ((c.json as? JsonArray) ?: JsonArray(emptyList())).forEach { item ->
                        val key = item.str("key_name").orEmpty()
                        val error = if (s.objects.containsKey(key)) null else "object $key was not uploaded"
                        val photo = if (error != null) null else BackendState.Photo(
                            s.nextId(), BackendServer.newId("ct"), BackendServer.newId("im"), "me", key,
                            item.str("file_name").orEmpty(), item.str("file_size")?.toLongOrNull()?.takeIf { it > 0 } ?: s.objects[key]!!.size.toLong(),
                            album?.categories?.first()?.id ?: 0, System.currentTimeMillis()
                        ).also { s.images[it.encImageId] = key; album?.photos?.add(it) }
                        add(buildJsonObject {
                            put("key_name", key)
                            putJsonObject("status") { put("code", if (photo != null) 0 else 1); put("message", error) }
                            if (photo == null) put("image_data", JsonNull) else putJsonObject("image_data") {
                                put("enc_image_id", photo.encImageId); put("enc_id", photo.encContentId); put("name", photo.name)
                                put("insert_time", photo.insertTime); put("size", photo.size); put("uidpk", photo.id)
                                if (album != null) {
                                    put("enc_album_id", album.encAlbumId); put("album_name", album.name)
                                    put("album_qrcode_url", "${server.baseUrl}/album/${album.encAlbumId}")
                                }
                            }
                        })
                    }
                }
            })
        }
    }
}
