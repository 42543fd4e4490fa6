// Stand-in part of the backend replacement (see BackendServer): the endpoints the app's jobs call,
// each computing its answer from what was sent and what the state holds. Field names are those of
// the beans the app decodes (lib_network/api, lib_network/model, live/bean, airetoucher/api|bean,
// picturelive/bean); bodies sent with Gson carry the Kotlin property names, so both are read.
package com.peltaria.stubs.backend

import com.peltaria.stubs.backend.BackendState.Album
import com.peltaria.stubs.backend.BackendState.Photo
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import androidx.exifinterface.media.ExifInterface
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

internal class Routes(private val server: BackendServer, private val s: BackendState) {

    companion object {
        const val OBJECT_PREFIX = "/storage/object/"
        const val IMAGE_PREFIX = "/imgservice/"
        const val IMAGE_VIEW_PREFIX = "/cloudapi/album_live/image/"
        const val FILTER_COVER_PATH = "/cloudapi/imageprocess/cx_filter/view_filter_cover"
        private const val API = "/cloudapi/album_live"
    }

    private val secret = SecretKeySpec(BackendServer.newId("sk").toByteArray(), "HmacSHA256")

    private fun sign(keyName: String): String = Mac.getInstance("HmacSHA256").run {
        init(secret)
        doFinal(keyName.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun ok(data: JsonElement) = BackendServer.envelope(BackendServer.CODE_OK, "success", data)
    private fun ok(data: String?) = ok(JsonPrimitive(data))
    private fun ok(data: Number) = ok(JsonPrimitive(data))
    private fun ok(data: Boolean) = ok(JsonPrimitive(data))

    private fun get(path: String, h: (Call) -> Answer) = server.route("GET", path, h)
    private fun post(path: String, h: (Call) -> Answer) = server.route("POST", path, h)

    private fun Call.array(name: String? = null): List<JsonElement> =
        ((if (name == null) json else (json as? JsonObject)?.get(name)) as? JsonArray)?.toList() ?: emptyList()

    private fun Call.strings(name: String? = null): List<String> = array(name).map { it.jsonPrimitive.content }

    private fun JsonElement.str(vararg names: String): String? =
        names.firstNotNullOfOrNull { ((this as? JsonObject)?.get(it) as? JsonPrimitive)?.contentOrNull }

    fun register() {
        albums()
        categories()
        uploads()
        photos()
        retouch()
        collections()
        positions()
        snapshotSessions()
        reports()
        objectStore()
        get("$API/lai_pai/customer_source/get_wechat_app_info") { ok(buildJsonObject { put("app_id", s.weChatAppId); put("app_name", s.weChatAppName) }) }
        // The album's QR code (its share link) as a PNG; the download one is larger.
        get("$API/album_qrcode/get_album_qrcode_content") { c -> qrCode(s.album(c.param("enc_album_id")), 240) }
        get("$API/album_qrcode/get_album_qrcode") { c -> qrCode(s.album(c.param("enc_album_id")), 720) }
        post("/web-api/thirdPartyPlatform/app_adv/convert") { c ->
            val users = c.array("customerConvertDtos")
            if (users.isEmpty()) throw ApiError(BackendServer.CODE_BAD_REQUEST, "no customer")
            users.forEach { s.adConversions.add("${c.param("thirdPartyCode")}:${c.param("convertState")}:${it.str("customerId")}") }
            ok("${users.size}")
        }
    }

    private fun qrCode(a: Album, side: Int): Answer {
        val matrix = QRCodeWriter().encode("${server.baseUrl}/share/${a.encAlbumId}", BarcodeFormat.QR_CODE, side, side)
        val img = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until side) for (y in 0 until side) img.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        return Answer.Raw(200, ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray(), "image/png")
    }

    // ---------------------------------------------------------------- albums

    private fun albumJson(a: Album) = buildJsonObject {
        put("album_name", a.name)
        put("enc_album_id", a.encAlbumId)
        put("mode_id", a.modeId)
        put("position_name", a.positionName)
        put("album_remark", a.remark)
        put("purchase_status", if (s.paidRolls > 0) 3 else 2)
        put("flg_subscribe", s.paidRolls > 0)
        put("create_time", a.createTime)
        put("enc_broadcast_id", a.encBroadcastId)
        put("cover_image_id", a.coverImageId)
        put("orientation", 0)
        put("begin_time", a.beginTime)
        put("end_time", a.endTime)
        putJsonObject("album_operate_permission") {
            put("flg_album_setting", true); put("flg_delete", true); put("flg_update_mode", a.modeId != null)
        }
        putJsonObject("share_flag") { shareLinks(a) }
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.shareLinks(a: Album) {
        put("with_watermark", "${server.baseUrl}/share/${a.encAlbumId}?wm=1")
        put("no_watermark", "${server.baseUrl}/share/${a.encAlbumId}?wm=0")
    }

    private fun albums() {
        post("$API/album/save_album") { c ->
            val existing = c.param("album_id", "enc_album_id")?.let { s.albums[it] }
            // A new album uses one roll, a paid one first; with none left it is refused.
            if (existing == null) when {
                s.paidRolls > 0 -> s.paidRolls--
                s.freeRolls > 0 -> s.freeRolls--
                else -> throw ApiError(BackendState.CODE_NO_ROLLS, "no album rolls left")
            }
            val album = existing ?: s.createAlbum(c.required("album_name"), c.param("album_skin_id")?.toIntOrNull() ?: 1)
            c.param("album_name")?.let { album.name = it }
            c.param("album_skin_id")?.toIntOrNull()?.let { album.skinId = it }
            c.param("cover_image_id")?.let { album.coverImageId = it }
            c.param("activity_name")?.let { album.activityName = it }
            c.param("address")?.let { album.address = it }
            c.param("city")?.let { album.city = it }
            c.param("begin_time")?.toLongOrNull()?.let { album.beginTime = it }
            c.param("end_time")?.toLongOrNull()?.let { album.endTime = it }
            ok(album.encAlbumId)
        }
        get("$API/album/get_album_detail_info") { c -> ok(albumJson(s.album(c.param("enc_album_id")))) }
        get("$API/album/get_album_list") { ok(JsonArray(s.albums.values.sortedByDescending { it.createTime }.map(::albumJson))) }
        get("$API/album/get_by_album_id") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject {
                put("enc_album_id", a.encAlbumId)
                put("album_name", a.name)
                put("enc_broadcast_id", a.encBroadcastId)
                put("cover_image_id", a.coverImageId)
                put("orientation", 0)
                put("image_count", a.photos.size)
                put("correct_image_count", a.photos.count { it.correctStatus == 2 })
                put("used_capacity", a.photos.size)
                put("total_capacity", a.totalCapacity)
                put("begin_time", a.beginTime)
                put("end_time", a.endTime)
                put("create_time", a.createTime)
                // The album's place: the city base info saved, then the detailed address.
                put("address", listOfNotNull(a.city, a.address).filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { null })
                put("activity_name", a.activityName)
                put("album_role", "OWNER")
                put("correct_method", a.correctMethod)
                putJsonObject("share_flag") { shareLinks(a) }
            })
        }
        get("$API/album/album_valid") { c -> ok(s.album(c.param("enc_album_id")).endTime > System.currentTimeMillis()) }
        get("$API/album/check_can_upload") { c ->
            val a = s.album(c.param("enc_album_id"))
            if (a.photos.size >= a.totalCapacity) throw ApiError(BackendState.CODE_CAPACITY_FULL, "album is full")
            ok("${a.totalCapacity - a.photos.size}")
        }
        get("$API/album/retrieve_album") { c ->
            val ids = c.required("enc_album_ids").split(',')
            ok(ids.count { s.albums.remove(it) != null } == ids.size)
        }
        get("$API/album/get_album_remark") { c -> ok(s.album(c.param("enc_album_id")).remark) }
        get("$API/bill/statics") {
            ok(buildJsonObject { put("subscribed", s.paidRolls > 0); put("paid_rolls", s.paidRolls); put("free_rolls", s.freeRolls) })
        }
        get("$API/permission/get_customer_album_role") { c -> s.album(c.param("enc_album_id")); ok("OWNER") }
        get("$API/lai_pai/mode/list_shoot_mode") { c ->
            val a = s.album(c.param("enc_album_id"))
            val modes = s.positions.map { p -> buildJsonObject { put("mode_id", p.id); put("flag_use", a.modeId == p.id); put("template_name", p.name) } }
            ok(buildJsonObject { put("mode_list", JsonArray(modes)); put("album_use_mode", modes.firstOrNull { it.str("flag_use") == "true" } ?: JsonNull) })
        }
        post("$API/album/switch_shoot_mode") { c ->
            val a = s.album(c.param("enc_album_id"))
            a.modeId = c.required("mode_id").toLong()
            ok("${a.modeId}")
        }
    }

    // ---------------------------------------------------------------- categories

    private fun categories() {
        get("$API/album_category/list") { c ->
            val a = s.album(c.param("enc_album_id"))
            val showHidden = c.param("is_show_hide") != "false"
            ok(JsonArray(a.categories.filter { showHidden || it.visible == 1 }.map {
                buildJsonObject {
                    put("id", it.id); put("enc_album_id", a.encAlbumId); put("category_name", it.name)
                    put("category_type", it.type); put("visible_status", it.visible); put("prev_category_id", it.prevId)
                }
            }))
        }
        post("$API/album_category/save") { c ->
            val a = s.album(c.param("enc_album_id"))
            val name = c.required("category_name")
            if (a.categories.any { it.name == name }) throw ApiError(BackendState.CODE_DUPLICATE_NAME, "category exists")
            val cat = BackendState.Category(s.nextId(), a.encAlbumId, name, 1, prevId = a.categories.last().id)
            a.categories.add(cat)
            ok(cat.id)
        }
        post("$API/album_category/change_content_group") { c ->
            val a = s.album(c.param("enc_album_id"))
            val target = c.required("category_id").toLong()
            if (a.categories.none { it.id == target }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no category $target")
            val ids = c.strings("content_list").toSet()
            val moved = a.photos.filter { it.encContentId in ids }.onEach { it.categoryId = target }
            ok(moved.size)
        }
    }

    // ---------------------------------------------------------------- uploads

    private fun objectStore() {
        server.route("PUT", OBJECT_PREFIX) { c ->
            val key = c.path.removePrefix(OBJECT_PREFIX)
            if (!s.signedKeys.containsKey(key) || c.query["signature"] != sign(key)) {
                Answer.Raw(403, "SignatureDoesNotMatch".toByteArray(), "text/plain")
            } else {
                s.objects[key] = c.bytes
                Answer.Raw(200, ByteArray(0), "text/plain")
            }
        }
        server.route("GET", OBJECT_PREFIX) { c ->
            val bytes = s.objects[c.path.removePrefix(OBJECT_PREFIX)]
            if (bytes == null) Answer.Raw(404, "NoSuchKey".toByteArray(), "text/plain") else Answer.Raw(200, bytes, "image/jpeg")
        }
        // The image service: the uploaded bytes of an image (crop/resize parameters are accepted, the original is served).
        val image = { c: Call ->
            val id = c.query["encImgId"] ?: c.query["enc_image_uid"] ?: ""
            // An album content id stands for its photo's current image.
            val key = s.images[id] ?: s.findPhoto(id)?.second?.keyName
            val bytes = key?.let { s.objects[it] }
            if (bytes == null) Answer.Raw(404, ByteArray(0), "text/plain") else Answer.Raw(200, bytes, "image/jpeg")
        }
        server.route("GET", IMAGE_PREFIX, image)
        server.route("GET", IMAGE_VIEW_PREFIX, image)
    }

    private fun signAnswer(c: Call): Answer {
        val names = c.strings("file_names").ifEmpty { listOfNotNull(c.param("file_name")) }
        if (names.isEmpty()) throw ApiError(BackendServer.CODE_BAD_REQUEST, "no file")
        return ok(buildJsonObject {
            putJsonArray("upload_file_meta") {
                names.forEach { name ->
                    val key = "upload/${BackendServer.newId("k")}/${URLEncoder.encode(name, "UTF-8")}"
                    s.signedKeys[key] = name
                    add(buildJsonObject {
                        put("client_file_name", name)
                        put("key_name", key)
                        put("pre_signature_url", "${server.baseUrl}$OBJECT_PREFIX$key?signature=${sign(key)}")
                    })
                }
            }
        })
    }

    /** One entry of upload_result: the image data when [photo] is there, else a failed status. */
    private fun uploadResult(key: String, photo: Photo?, error: String? = null) = buildJsonObject {
        put("key_name", key)
        putJsonObject("status") { put("code", if (photo != null) 0 else 1); put("message", error) }
        if (photo == null) put("image_data", JsonNull) else putJsonObject("image_data") {
            put("enc_image_id", photo.encImageId); put("enc_id", photo.encContentId); put("name", photo.name)
            put("insert_time", photo.insertTime); put("size", photo.size)
        }
    }

    private fun newPhoto(owner: String, key: String, name: String, size: Long, categoryId: Long, retouch: Boolean, topic: String?): Photo {
        val photo = Photo(s.nextId(), BackendServer.newId("ct"), BackendServer.newId("im"), owner, key, name,
            if (size > 0) size else s.objects[key]?.size?.toLong() ?: 0, categoryId, System.currentTimeMillis(),
            correctStatus = if (retouch) 1 else 0, topicCode = topic)
        s.images[photo.encImageId] = key
        return photo
    }

    private fun uploaded(key: String): String? = if (s.objects.containsKey(key)) null else "object $key was not uploaded"

    private fun uploads() {
        post("$API/get_sign") { signAnswer(it) }
        post("/cloudapi/gallery/collection/set/upload/get_sign") { signAnswer(it) }
        post("$API/upload_file") { c ->
            val file = c.parts.firstOrNull { it.fileName != null } ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "no file part")
            val key = c.form["key_name"] ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "no key_name")
            if (!s.signedKeys.containsKey(key)) throw ApiError(BackendServer.CODE_BAD_REQUEST, "unknown key $key")
            s.objects[key] = file.data
            val imageId = BackendServer.newId("im")
            s.images[imageId] = key
            ok(buildJsonObject { put("key_name", key); put("enc_image_id", imageId); put("success", true); put("client_file_name", file.fileName) })
        }
        post("$API/upload_complete") { c ->
            ok(buildJsonObject {
                putJsonArray("upload_result") {
                    c.array().forEach { item ->
                        val key = item.str("key_name").orEmpty()
                        val error = uploaded(key)
                        add(uploadResult(key, if (error != null) null else newPhoto("me", key, item.str("file_name").orEmpty(),
                            item.str("file_size")?.toLongOrNull() ?: 0, 0, false, null), error))
                    }
                }
            })
        }
        val bind = { c: Call, replace: Boolean ->
            ok(buildJsonObject {
                putJsonArray("upload_result") {
                    c.array().forEach { item ->
                        val key = item.str("key_name").orEmpty()
                        val a = s.album(item.str("enc_album_id"))
                        val error = uploaded(key)
                        val old = item.str("enc_content_id")?.takeIf { it.isNotEmpty() }?.let { id -> a.photos.firstOrNull { it.encContentId == id } }
                        val photo = when {
                            error != null -> null
                            replace && old != null -> old.apply {
                                keyName = key; name = item.str("content_name") ?: name; encImageId = BackendServer.newId("im")
                                s.images[encImageId] = key; correctStatus = if (a.correctEnable) 1 else 0
                            }
                            else -> newPhoto("me", key, item.str("content_name").orEmpty(), item.str("content_size")?.toLongOrNull() ?: 0,
                                item.str("album_category_id")?.toLongOrNull() ?: a.categories.first().id, a.correctEnable,
                                item.str("topic_code")).also { a.photos.add(it) }
                        }
                        add(uploadResult(key, photo, error ?: if (replace && old == null) "no photo to replace" else null))
                    }
                }
            })
        }
        post("$API/album_content/add_album_content") { bind(it, false) }
        post("$API/album_content/replace_album_content") { bind(it, true) }
        post("/cloudapi/gallery/collection/set/upload/add_photo") { c ->
            val setUid = c.required("set_uid").toLong()
            val col = s.collections.values.firstOrNull { col -> col.sets.any { it.first == setUid } }
                ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no set $setUid")
            ok(buildJsonObject {
                putJsonArray("upload_result") {
                    c.array("upload_list").forEach { item ->
                        val key = item.str("key_name").orEmpty()
                        val error = uploaded(key)
                        val photo = if (error != null) null else newPhoto("me", key, item.str("file_name").orEmpty(), 0, setUid,
                            col.correctSwitch, col.topicCode).also { col.photos.add(it) }
                        add(uploadResult(key, photo, error))
                    }
                }
            })
        }
        post("/cloudapi/gallery/collection/set/app/replace_photo") { c ->
            val key = c.required("key_name")
            val old = s.findPhoto(c.required("enc_old_image_id"))?.second
            val error = uploaded(key) ?: if (old == null) "no photo to replace" else null
            old?.takeIf { error == null }?.apply {
                keyName = key; name = c.param("file_name") ?: name; encImageId = BackendServer.newId("im"); s.images[encImageId] = key
            }
            ok(buildJsonObject { putJsonArray("upload_result") { add(uploadResult(key, if (error == null) old else null, error)) } })
        }
        post("/cloudapi/storage/resource/upload_error") { c ->
            c.array().forEach { s.uploadErrors.add(it.str("key_name").orEmpty() to it.str("error_msg").orEmpty()) }
            ok(s.uploadErrors.size)
        }
        // Duplicate and status checks: one entry per asked name, counting photos of that name.
        fun repeatInfo(photos: List<Photo>, names: List<String>, idOf: (Photo) -> String = { it.encContentId }) =
            JsonArray(names.map { name ->
                val same = photos.filter { it.name == name }
                buildJsonObject {
                    put("repeat_counts", same.size); put("image_name", name)
                    put("enc_content_id", same.firstOrNull()?.let(idOf)); put("enc_id", same.firstOrNull()?.encImageId)
                    put("correct_status", same.firstOrNull()?.let { correctStatus(it) }); put("visible_status", same.firstOrNull()?.let { if (it.clientShow) 1 else 0 })
                }
            })
        post("$API/album_content/check_img_repeat") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(repeatInfo(a.photos, listOf(c.required("image_name")))[0])
        }
        post("$API/album_content/batch_check_img_repeat") { c ->
            val id = c.param("enc_album_id")
            // Snapshot mode checks under its placeholder id; its uploads are in the positions' albums (SnapshotRoutes),
            // and its rows find their album in snapshot_image_record by the upload's enc_image_id.
            val info = if (id == SnapshotRoutes.ALBUM_ID)
                repeatInfo(s.albums.values.filter { it.positionName.isNotEmpty() }.flatMap { it.photos }, c.strings("image_names")) { it.encImageId }
            else repeatInfo(s.album(id).photos, c.strings("image_names"))
            ok(buildJsonObject { put("enc_album_id", id); put("batch_repeat_info", info) })
        }
        post("/cloudapi/gallery/photo/batch_check_img_repeat") { c ->
            val setUid = c.required("set_uid")
            val photos = s.collections.values.flatMap { it.photos }.filter { it.categoryId.toString() == setUid }
            ok(buildJsonObject { put("set_uid", setUid.toLongOrNull() ?: 0); put("batch_repeat_info", repeatInfo(photos, c.strings("image_names"))) })
        }
        val correctList = { c: Call ->
            ok(buildJsonObject {
                putJsonArray("correct_img_list") {
                    c.strings("enc_content_ids").mapNotNull { s.findPhoto(it)?.second }.forEach { p ->
                        add(buildJsonObject {
                            put("content_id", p.id); put("correct_status", correctStatus(p)); put("visible_status", if (p.clientShow) 1 else 0)
                            put("enc_content_id", p.encContentId); put("enc_original_content_id", p.originalEncContentId); put("enc_id", p.encImageId)
                        })
                    }
                }
            })
        }
        post("$API/album_content/query_correct_status") { correctList(it) }
        post("/cloudapi/gallery/photo/query_status") { correctList(it) }
    }

    /** Retouching (status 1) is done (status 2) once RETOUCH_MILLIS have passed since the photo came in. */
    private fun correctStatus(p: Photo): Int {
        if (p.correctStatus == 1 && System.currentTimeMillis() - p.insertTime >= BackendState.RETOUCH_MILLIS) p.correctStatus = 2
        return p.correctStatus
    }

    // ---------------------------------------------------------------- photos of an album

    private fun photoJson(a: Album, p: Photo) = buildJsonObject {
        put("id", p.id); put("enc_album_id", a.encAlbumId); put("enc_content_id", p.encContentId); put("enc_image_id", p.encImageId)
        put("content_name", p.name); put("content_size", p.size); put("category_id", p.categoryId); put("client_show", p.clientShow)
        put("is_pinned", p.pinned); put("correct_status", correctStatus(p)); put("insert_time", p.insertTime); put("topic_code", p.topicCode)
        put("image_url", "${server.baseUrl}${IMAGE_PREFIX}op/crop?encImgId=${p.encImageId}")
        put("enc_album_content_rel_id", p.encContentId); put("uidpk", p.id)
        a.categories.firstOrNull { it.id == p.categoryId && it.type != 0 }?.let { put("category_info", buildJsonObject { put("id", it.id); put("category_name", it.name) }) }
    }

    /** The rows of the photo-info dialog, read from the photo's uploaded bytes (size, pixels, EXIF). */
    private fun basicInfo(p: Photo): JsonArray {
        val bytes = s.objects[p.keyName]
        val exif = bytes?.let { runCatching { ExifInterface(ByteArrayInputStream(it)) }.getOrNull() }
        val pixels = exif?.let { "${it.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)}x${it.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)}" }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return JsonArray(listOf(
            Triple("照片名称", p.name, true),
            Triple("摄影师", p.owner, false),
            Triple("上传时间", time.format(Date(p.insertTime)), false),
            Triple("拍摄时间", exif?.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL), false),
            Triple("相机型号", exif?.getAttribute(ExifInterface.TAG_MODEL), false),
            Triple("尺寸", pixels, false),
            Triple("大小", "%.1f KB".format((bytes?.size?.toLong() ?: p.size) / 1024.0), false)
        ).map { (k, v, copy) -> buildJsonObject { put("basic_info_key", k); put("basic_info_value", v); put("can_copy", copy) } })
    }

    private fun photos() {
        get("$API/album_content/list_images_for_app") { c ->
            val a = s.album(c.param("enc_album_id"))
            var list = a.photos.toList()
            c.param("category_id")?.toLongOrNull()?.let { id -> if (a.categories.firstOrNull { it.id == id }?.type != 0) list = list.filter { it.categoryId == id } }
            c.param("is_client_show")?.let { v -> list = list.filter { it.clientShow == (v == "true" || v == "1") } }
            // Photographers' customer ids (as get_pho_role_detail_list_for_app gives them); none that parse: no filter.
            c.param("pho_customer_ids")?.split(",")?.mapNotNull { it.trim().toLongOrNull() }?.takeIf { it.isNotEmpty() }
                ?.let { ids -> list = list.filter { it.owner.hashCode().toLong() in ids } }
            c.param("start_time")?.toLongOrNull()?.let { t -> list = list.filter { it.insertTime >= t } }
            c.param("end_time")?.toLongOrNull()?.let { t -> list = list.filter { it.insertTime <= t } }
            list = list.sortedWith(compareByDescending<Photo> { it.pinned }.thenBy { if (c.param("sort") == "1") it.insertTime else -it.insertTime })
            ok(buildJsonObject { put("total", list.size); put("records", JsonArray(list.map { photoJson(a, it) })) })
        }
        get("$API/album_content/get_detail_info_for_app") { c ->
            val a = s.album(c.param("enc_album_id"))
            val p = a.photos.firstOrNull { it.encContentId == c.param("enc_content_id") } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no photo")
            ok(JsonObject(photoJson(a, p) + ("basic_info" to basicInfo(p))))
        }
        get("$API/album_content/get_album_content_detail") { c ->
            val p = s.findPhoto(c.required("enc_album_img_id"))?.second ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no photo")
            ok(buildJsonObject { put("correct_status", correctStatus(p)); put("client_show", p.clientShow) })
        }
        post("$API/album_content/update_client_show") { c ->
            val a = s.album(c.param("enc_album_id"))
            val id = c.required("enc_content_id")
            val p = a.photos.firstOrNull { it.encContentId == id || it.encImageId == id } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no photo")
            p.clientShow = c.required("client_show").toBoolean()
            ok(p.id)
        }
        post("$API/album_content/batch_toggle_publish") { c ->
            val a = s.album(c.param("enc_album_id"))
            val ids = c.strings("image_id_list").toSet()
            val show = c.required("client_show").toBoolean()
            ok(a.photos.filter { it.encContentId in ids || it.encImageId in ids }.onEach { it.clientShow = show }.size)
        }
        get("$API/album_content/pin_album_content") { c ->
            val (_, p) = s.findPhoto(c.required("enc_album_content_id")) ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no photo")
            p.pinned = c.param("is_pinned") != "false"
            ok(p.encContentId)
        }
        val delete = { c: Call, byImage: Boolean ->
            val ids = c.strings().toSet()
            var n = 0
            s.albums.values.forEach { a -> a.photos.filter { (if (byImage) it.encImageId else it.encContentId) in ids }.forEach { a.photos.remove(it); n++ } }
            ok("$n")
        }
        post("$API/album_content/del_album_content") { delete(it, false) }
        post("$API/album_content/del_album_content_by_imageIds") { delete(it, true) }
        get("$API/album_pho_role/get_pho_role_detail_list_for_app") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(JsonArray(a.photos.groupBy { it.owner }.map { (owner, list) ->
                buildJsonObject { put("album_id", a.id); put("customer_id", owner.hashCode().toLong()); put("name", owner); put("photo_count", list.size) }
            }))
        }
        // Re-retouch by points: quick (PFC) or refined (MT), as AiRetoucherQuickType names them.
        get("$API/album_correct/re_correct/get_correct_method_list") { c ->
            s.album(c.param("enc_album_id"))
            ok(JsonArray(listOf(Triple("POINTS", "PFC", "快修"), Triple("MEITU_POINTS", "MT", "精修")).map { (m, p, d) ->
                buildJsonObject { put("correct_method", m); put("provider", p); put("description", d); put("visible", true); put("enabled", true); put("desc", d) }
            }))
        }
        val recorrect = { c: Call, clear: Boolean ->
            val a = s.album(c.param("enc_album_id"))
            val ids = c.strings("image_list").toSet()
            val list = a.photos.filter { it.encContentId in ids || it.encImageId in ids }
            list.forEach { p -> if (clear) { p.correctStatus = 0; p.topicCode = null } else { p.correctStatus = 1; p.topicCode = c.param("topic_code") ?: p.topicCode } }
            ok("${list.size}")
        }
        post("$API/album_correct/re_correct/submit") { recorrect(it, false) }
        post("$API/album_correct/clear_correct/submit") { recorrect(it, true) }
    }

    // ---------------------------------------------------------------- AI retouch

    private fun topicJson(t: BackendState.Topic, selected: Boolean = false) = buildJsonObject {
        put("category_code", t.categoryCode); put("topic_code", t.topicCode); put("topic_name", t.topicName); put("preset_code", t.presetCode)
        put("cover_image_id", t.coverImageId); put("system_preset", t.system); put("is_system_preset", t.system); put("is_show", t.isShow)
        put("can_operate", !t.system); put("provider", t.provider); put("is_selected", selected)
    }

    private fun staticsJson(a: Album?) = buildJsonObject {
        val used = a?.photos?.count { it.correctStatus != 0 } ?: 0
        put("roll_count", s.paidRolls + s.freeRolls); put("point_count", (s.paidRolls + s.freeRolls - used).toDouble())
        put("customer_id", 1.0); put("meitu_count", (s.paidRolls + s.freeRolls - used).toDouble()); put("meitu_small_count", 0.0); put("meitu_roll_count", 0.0)
        put("method", a?.correctMethod); put("correct_enable", a?.correctEnable ?: false)
        put("quick_correct", a?.presetTopicCode ?: "")
    }

    private fun retouch() {
        get("/cloudapi/imageprocess/effects/topic/categories") {
            ok(JsonArray(s.topicCategories.map { (code, name) -> buildJsonObject { put("category_code", code); put("category_name", name); put("is_show", true) } }))
        }
        get("/cloudapi/imageprocess/effects/topic/list") { c ->
            val provider = c.param("provider")?.takeIf { it.isNotEmpty() }
            val selected = c.param("enc_album_id")?.let { s.albums[it] }?.let { it.positionTopicCode.ifEmpty { it.presetTopicCode } }
            ok(JsonArray(s.topics.filter { provider == null || it.provider == provider }.map { topicJson(it, it.topicCode == selected) }))
        }
        post("/cloudapi/imageprocess/effects/topic/custom/add") { c ->
            // The import posts Gson's names (topicName, topicCode, provider), the editor form fields.
            val name = c.required("topic_name", "topicName")
            val base = c.param("base_topic_code", "topicCode")
            if (base != null && s.topics.none { it.topicCode == base }) throw ApiError(BackendState.CODE_INVALID_PRESET, "no preset $base")
            if (s.topics.any { it.topicName == name }) throw ApiError(BackendState.CODE_DUPLICATE_NAME, "name exists")
            if (s.topics.count { !it.system } >= BackendState.MAX_CUSTOM_PRESETS) throw ApiError(BackendState.CODE_PRESET_LIMIT, "too many presets")
            val code = BackendServer.newId("TOPIC_")
            val from = s.topics.firstOrNull { it.topicCode == base }
            s.topics.add(BackendState.Topic(code, name, from?.categoryCode ?: "MINE", from?.presetCode ?: code,
                c.param("provider") ?: from?.provider ?: "CX", false, params = c.param("cx_algo_param"), coverImageId = c.param("cover_img_id").orEmpty()))
            ok(code)
        }
        post("/cloudapi/imageprocess/effects/topic/custom/remove") { c ->
            val t = s.topics.firstOrNull { it.topicCode == c.required("topic_code") && !it.system } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no custom preset")
            s.topics.remove(t)
            ok(t.topicCode)
        }
        post("/cloudapi/imageprocess/effects/topic/custom/modify") { c ->
            val t = s.topics.firstOrNull { it.topicCode == c.required("topic_code") && !it.system } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no custom preset")
            val name = c.required("topic_name")
            if (s.topics.any { it !== t && it.topicName == name }) throw ApiError(BackendState.CODE_DUPLICATE_NAME, "name exists")
            t.topicName = name
            ok(t.topicCode)
        }
        get("/cloudapi/imageprocess/cx_filter/list") { c ->
            val type = c.param("filter_type")?.toIntOrNull()
            ok(JsonArray(s.filters.filter { type == null || type == 3 || it.type == type }.map {
                buildJsonObject { put("filter_id", it.id); put("filter_name", it.name); put("filter_strength", it.strength); put("filter_uuid", it.uuid); put("filter_type", it.type); put("cover_id", "${it.id}") }
            }))
        }
        get("/cloudapi/imageprocess/cx_filter/delete") { c ->
            val id = c.required("filter_id").toInt()
            if (!s.filters.removeIf { it.id == id }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no filter $id")
            ok("$id")
        }
        // The cover of a filter: a PNG in the filter's colour, of the asked thumbnail size.
        get(FILTER_COVER_PATH) { c ->
            val f = s.filters.firstOrNull { it.id == c.required("filter_id").toInt() } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no filter")
            val side = 16 * (c.param("thumbnail_size")?.toIntOrNull() ?: 1).coerceIn(1, 8)
            val img = BufferedImage(side, side, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until side) for (y in 0 until side) img.setRGB(x, y, f.color)
            Answer.Raw(200, ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray(), "image/png")
        }
        get("$API/album/correct/statics") { c -> ok(staticsJson(s.albums.values.firstOrNull { it.id.toString() == c.param("album_id") || it.encAlbumId == c.param("album_id") })) }
        get("$API/album/correct/laipai_statics") { c -> ok(staticsJson(s.album(c.param("enc_album_id")))) }
        get("$API/album/get_correct_preset") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject { put("topic_code", a.presetTopicCode); put("provider", a.presetProvider.ifEmpty { c.param("provider").orEmpty() }) })
        }
        post("$API/album/save_correct_preset") { c ->
            val a = s.album(c.param("enc_album_id", "albumId"))
            val code = c.required("topic_code", "topicCode")
            if (s.topics.none { it.topicCode == code }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no preset $code")
            a.presetTopicCode = code
            a.presetProvider = c.param("provider").orEmpty()
            ok(code)
        }
        post("$API/album/update_correct_enable") { c ->
            val a = s.album(c.param("album_id", "albumId"))
            a.correctEnable = c.required("correct_enable", "correctEnable").toBoolean()
            a.correctMethod = c.param("correct_method", "correctMethod").orEmpty()
            ok("${a.correctEnable}")
        }
        get("$API/retoucher/assets") {
            // The sample is the latest uploaded image, once there is one.
            val latest = s.albums.values.flatMap { it.photos }.maxByOrNull { it.insertTime }
            ok(buildJsonObject { put("sample_img_id", s.sampleImageId ?: latest?.encImageId) })
        }
        post("$API/retoucher/preview") { c ->
            val image = c.required("enc_image_id", "encImgId")
            val key = s.images[image] ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no image $image")
            val topic = c.param("topic_code", "topicCode").orEmpty()
            val preview = s.previews.getOrPut("$image/$topic") { BackendServer.newId("pv").also { s.images[it] = key } }
            ok(preview)
        }
    }

    // ---------------------------------------------------------------- collections (gallery)

    private fun collection(c: Call): BackendState.Collection {
        val id = c.required("enc_collection_uid", "collection_uid")
        return s.collections[id] ?: s.collections.values.firstOrNull { it.uid.toString() == id }
            ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no collection $id")
    }

    private fun collections() {
        get("/cloudapi/gallery/collection/count") { ok(s.collections.size) }
        get("/cloudapi/license/alicense-subscribe-order/saas_free_plan_subscribe") {
            if (!s.freePlanSubscribed) { s.freePlanSubscribed = true; s.freeRolls += 100 }
            ok(true)
        }
        get("/cloudapi/gallery/watermark/get_list_with_user_id") {
            ok(JsonArray(s.watermarks.map { (id, name) -> buildJsonObject { put("watermark_uid", id); put("watermark_name", name) } }))
        }
        post("/cloudapi/gallery/collection/create") { c ->
            val name = c.required("collection_name")
            if (s.collections.values.any { it.name == name }) throw ApiError(BackendState.CODE_DUPLICATE_NAME, "collection exists")
            val col = BackendState.Collection(s.nextId(), BackendServer.newId("co"), name, c.param("ordering")?.toLongOrNull() ?: 0)
            col.correctSwitch = c.param("correct_enabled").toBoolean()
            col.topicCode = c.param("topic_code").orEmpty()
            col.selectSwitch = c.param("select_enabled").toBoolean()
            col.watermarkSwitch = c.param("watermark_enabled").toBoolean()
            col.watermarkId = c.param("watermark_uid")?.toLongOrNull() ?: 0
            col.sets.add(s.nextId() to "默认分类")
            s.collections[col.encUid] = col
            ok(col.encUid)
        }
        get("/cloudapi/gallery/collection/get_detail") { c ->
            val col = collection(c)
            ok(buildJsonObject { put("sets", JsonArray(col.sets.map { (id, n) -> buildJsonObject { put("set_uid", id); put("set_name", n); put("set_type", 0) } })) })
        }
        get("/cloudapi/gallery/collection/get_share_direct_link") { c ->
            val col = collection(c)
            ok(buildJsonObject { put("share_link_url", "${server.baseUrl}/share/collection/${col.encUid}") })
        }
        get("/cloudapi/gallery/collection/setting/get_config") { c ->
            val col = collection(c)
            ok(buildJsonObject {
                putJsonObject("correct_setting") { put("switch_status", col.correctSwitch); put("topic_code", col.topicCode) }
                putJsonObject("select_setting") { put("switch_status", col.selectSwitch); put("select_disable", col.selectDisable) }
                putJsonObject("watermark_setting") { put("switch_status", col.watermarkSwitch); put("watermark_id", col.watermarkId) }
                put("enc_collection_uid", col.encUid)
            })
        }
        post("/cloudapi/gallery/collection/setting/save_config") { c ->
            val col = collection(c)
            val body = c.json as? JsonObject ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "no body")
            body["correct_setting"]?.let { col.correctSwitch = it.str("switch_status").toBoolean(); col.topicCode = it.str("topic_code") ?: col.topicCode }
            body["select_setting"]?.let { col.selectSwitch = it.str("switch_status").toBoolean() }
            body["watermark_setting"]?.let { col.watermarkSwitch = it.str("switch_status").toBoolean(); col.watermarkId = it.str("watermark_id")?.toLongOrNull() ?: col.watermarkId }
            ok(col.encUid)
        }
        get("/cloudapi/gallery/photo/correct/statics") {
            val used = s.collections.values.sumOf { col -> col.photos.count { it.correctStatus != 0 } }
            ok(buildJsonObject {
                put("point_count", (s.paidRolls + s.freeRolls - used).toDouble()); put("method", "QUICK")
                put("correct_enable", s.paidRolls + s.freeRolls - used > 0)
            })
        }
    }

    // ---------------------------------------------------------------- travel-snapshot positions

    private fun snapshotSessions() {
        post("$API/lai_pai/snapshot/switch_session") { c ->
            val type = c.param("snap_type") ?: "snapshot"
            if (c.required("status").toBoolean()) s.sessions[type] = System.currentTimeMillis() else s.sessions.remove(type)
            ok(if (s.sessions.containsKey(type)) "on" else "off")
        }
        // A heartbeat keeps an open session alive; without one there is nothing to keep alive.
        post("$API/lai_pai/snapshot/heartbeat") { c ->
            val type = c.param("snap_type") ?: "snapshot"
            if (!s.sessions.containsKey(type)) throw ApiError(BackendServer.CODE_BAD_REQUEST, "no open $type session")
            s.sessions[type] = System.currentTimeMillis()
            ok("${s.sessions[type]}")
        }
        get("$API/lai_pai/face/list_retouch_topic") { ok(JsonArray(s.topics.filter { it.isShow }.map { topicJson(it, it.topicCode == s.faceTopicCode) })) }
        post("$API/lai_pai/face/update_retouch_preset") { c ->
            val code = c.required("topic_code")
            if (s.topics.none { it.topicCode == code }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no preset $code")
            s.faceTopicCode = code
            ok(code)
        }
        get("$API/position_printer/get_receipt_printer_template") { ok(buildJsonObject { put("flg_auto_print", s.autoPrint) }) }
        post("$API/album/filter_available_album") { c ->
            val now = System.currentTimeMillis()
            ok(buildJsonObject { put("enc_album_ids", JsonArray(c.strings("enc_album_ids").filter { (s.albums[it]?.endTime ?: 0) > now }.map { JsonPrimitive(it) })) })
        }
        // The album of the same name created earliest is the one this album's photos merge into.
        get("$API/album/query_merge_album") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(s.albums.values.filter { it.name == a.name && it !== a }.minByOrNull { it.createTime }?.encAlbumId)
        }
    }

    private fun positions() {
        get("$API/lai_pai/album/position/get_retouch_preset_code") { c -> ok(s.album(c.param("enc_album_id")).positionTopicCode) }
        get("$API/lai_pai/album/position/get_position_name_by_album_id") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(a.positionName.ifEmpty { s.positions.firstOrNull { it.active }?.name.orEmpty() })
        }
        post("$API/lai_pai/album/position/update_retouch_config") { c ->
            val a = s.album(c.param("enc_album_id"))
            val code = c.required("topic_code")
            if (s.topics.none { it.topicCode == code }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no preset $code")
            a.positionTopicCode = code
            ok(code)
        }
        get("$API/lai_pai/position/list_customer_position") {
            ok(JsonArray(s.positions.map { p ->
                buildJsonObject { put("position_name", p.name); put("package_name", p.packageName); put("paid_mode", p.paidMode); put("id", p.id); put("flg_active", p.active) }
            }))
        }
        get("$API/lai_pai/position/list_retouch_topic") { c ->
            val p = c.param("position_id")?.toLongOrNull()?.let { id -> s.positions.firstOrNull { it.id == id } }
            ok(JsonArray(s.topics.filter { it.isShow }.map { topicJson(it, it.topicCode == p?.topicCode) }))
        }
        post("$API/lai_pai/position/switch_position") { c ->
            val id = c.required("position_id").toLong()
            val p = s.positions.firstOrNull { it.id == id } ?: throw ApiError(BackendServer.CODE_NOT_FOUND, "no position $id")
            s.positions.forEach { it.active = it === p }
            ok(p.name)
        }
        post("$API/lai_pai/position/update_retouch_preset") { c ->
            val p = s.positions.firstOrNull { it.active } ?: throw ApiError(BackendServer.CODE_BAD_REQUEST, "no active position")
            val code = c.required("topic_code")
            if (s.topics.none { it.topicCode == code }) throw ApiError(BackendServer.CODE_NOT_FOUND, "no preset $code")
            p.topicCode = code
            ok(code)
        }
    }

    // ---------------------------------------------------------------- reports, gifts, printing

    private fun reports() {
        get("$API/lai_pai/report/get_app_album_income") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject {
                put("order_amount", "0"); put("order_buy_count", "${a.gifts.size}"); put("order_purchase_count", "0")
                put("total_order_person_count", 0); put("paid_mode", 1)
            })
        }
        get("$API/lai_pai/report/get_album_photographer_income") { c -> s.album(c.param("enc_album_id")); ok(JsonArray(emptyList())) }
        get("$API/lai_pai/album/position/get_album_frame_info") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject { put("id", a.id); put("switch_status", false); put("allow_download_original", true) })
        }
        get("$API/gift_photo/gift_history") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject {
                put("gift_photo_count", a.gifts.sumOf { (it["gift_photo_count"] as? Int) ?: 0 })
                putJsonArray("gift_list") { a.gifts.forEach { g -> add(buildJsonObject { g.forEach { (k, v) -> put(k, v?.toString()) } }) } }
            })
        }
        post("$API/gift_photo/photo_gift") { c ->
            val a = s.album(c.param("enc_album_id"))
            val count = c.required("gift_photo_count").toInt()
            a.gifts.add(mapOf("gift_photo_count" to count, "gift_source" to c.param("gift_source"), "gift_type" to c.param("gift_type"), "time" to System.currentTimeMillis()))
            ok(a.gifts.size)
        }
        post("$API/position_printer/get_content_printer_status") { c ->
            val printed = s.albums.values.flatMap { a -> a.printRequests.map { it["content_uid"].toString() } }.toSet()
            ok(JsonArray(c.strings().map { id ->
                buildJsonObject { put("content_uid", id.toLong()); put("flg_enable_printer", true); put("flg_can_print", id !in printed) }
            }))
        }
        post("$API/position_printer/get_print_size") { c ->
            if (c.strings().isEmpty()) throw ApiError(BackendServer.CODE_BAD_REQUEST, "no content")
            ok(JsonArray(listOf("5寸", "6寸", "A4").map { JsonPrimitive(it) }))
        }
        post("$API/position_printer/request_print") { c ->
            val a = s.album(c.param("enc_album_id"))
            val items = c.array("content_list")
            if (items.isEmpty()) throw ApiError(BackendServer.CODE_BAD_REQUEST, "nothing to print")
            items.forEach { a.printRequests.add(mapOf("content_uid" to it.str("content_uid"), "content_name" to it.str("content_name"), "print_size" to c.param("print_size"))) }
            ok(a.printRequests.size)
        }
    }
}
