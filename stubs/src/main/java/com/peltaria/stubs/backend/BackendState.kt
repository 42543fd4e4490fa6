// Stand-in part of the backend replacement (see BackendServer): the in-memory data that the
// endpoints read and change.
package com.peltaria.stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class BackendState {

    private val ids = AtomicLong(1000)
    fun nextId(): Long = ids.incrementAndGet()

    private val tokens = ConcurrentHashMap.newKeySet<String>()
    fun issueToken(): String = BackendServer.newId("tk").also { tokens.add(it) }
    fun revokeToken(token: String) = tokens.remove(token)
    fun isValidToken(token: String?): Boolean = token != null && token in tokens

    class Category(val id: Long, val encAlbumId: String, var name: String, val type: Int, var visible: Int = 1, val prevId: Long = 0)

    class Photo(
        val id: Long,
        val encContentId: String,
        var encImageId: String,
        val owner: String,
        var keyName: String,
        var name: String,
        var size: Long,
        var categoryId: Long,
        val insertTime: Long,
        var clientShow: Boolean = true,
        var pinned: Boolean = false,
        var correctStatus: Int = 0,
        var topicCode: String? = null,
        var originalEncContentId: String = encImageId
    )

    class Album(
        val id: Long,
        val encAlbumId: String,
        var name: String,
        var skinId: Int,
        val createTime: Long,
        var beginTime: Long,
        var endTime: Long,
        val encBroadcastId: String
    ) {
        var remark: String = ""
        var coverImageId: String = ""
        var address: String? = null
        /** The place as base info posts it, e.g. "浙江省-杭州市-西湖区". */
        var city: String? = null
        var activityName: String? = null
        var correctEnable = false
        var correctMethod = ""
        var presetTopicCode = ""
        var presetProvider = ""
        var positionName = ""
        var positionTopicCode = ""
        var modeId: Long? = null
        var totalCapacity = 10_000
        val categories = CopyOnWriteArrayList<Category>()
        val photos = CopyOnWriteArrayList<Photo>()
        val gifts = CopyOnWriteArrayList<Map<String, Any?>>()
        val printRequests = CopyOnWriteArrayList<Map<String, Any?>>()
        val orders = CopyOnWriteArrayList<Order>()
    }

    /** A customer's purchase of photos of an album, taken by one photographer; [amount] in cents. */
    class Order(val photographerPhone: String, val customerPhone: String, val amount: Long, val encContentIds: List<String>, val time: Long, var paid: Boolean = true)

    class Topic(
        val topicCode: String,
        var topicName: String,
        val categoryCode: String,
        val presetCode: String,
        val provider: String,
        val system: Boolean,
        var isShow: Boolean = true,
        val params: String? = null,
        val coverImageId: String = ""
    )

    class Filter(val id: Int, val name: String, val type: Int, var strength: Int, val uuid: String, val color: Int)

    class Collection(val uid: Long, val encUid: String, val name: String, val ordering: Long) {
        var correctSwitch = false
        var topicCode = ""
        var selectSwitch = false
        var selectDisable: Boolean? = null
        var watermarkSwitch = false
        var watermarkId = 0L
        val sets = CopyOnWriteArrayList<Pair<Long, String>>()
        val photos = CopyOnWriteArrayList<Photo>()
    }

    class Position(val id: Long, val name: String, val packageName: String, val paidMode: Int) {
        var active = false
        var topicCode = ""
    }

    val albums = ConcurrentHashMap<String, Album>()
    val collections = ConcurrentHashMap<String, Collection>()
    /** Uploaded objects: key name -> bytes. */
    val objects = ConcurrentHashMap<String, ByteArray>()
    /** Key names handed out by get_sign, with the file name the client asked for. */
    val signedKeys = ConcurrentHashMap<String, String>()
    /** Images known to the image service: enc image id -> key name. */
    val images = ConcurrentHashMap<String, String>()
    val uploadErrors = CopyOnWriteArrayList<Pair<String, String>>()
    val adConversions = CopyOnWriteArrayList<String>()
    val topicCategories = listOf("GENERAL" to "通用", "PORTRAIT" to "人像", "SCENERY" to "风景")
    val topics = CopyOnWriteArrayList<Topic>()
    val filters = CopyOnWriteArrayList<Filter>()
    val watermarks = listOf(1L to "默认水印", 2L to "品牌水印")
    val positions = CopyOnWriteArrayList<Position>()
    /** Open shooting sessions by type ("snapshot", "face"): time of the last switch-on or heartbeat. */
    val sessions = ConcurrentHashMap<String, Long>()
    var faceTopicCode = ""
    var autoPrint = true
    val weChatAppId = BackendServer.newId("wx")
    val weChatAppName = "照片直播"
    var freePlanSubscribed = false
    /** Billing answers unpaid: no rolls until a paid package (tests set paidRolls) or the app's free-plan call. */
    var paidRolls = 0
    var freeRolls = 0
    /** Id of the sample image the retouch screens preview presets on (set when one is uploaded). */
    var sampleImageId: String? = null
    val previews = ConcurrentHashMap<String, String>()

    init {
        topics.add(Topic("CX_TOPIC_NONE", "原图", "GENERAL", "NONE", "CX", true))
        topics.add(Topic("MT_PORTRAIT_1", "清透人像", "PORTRAIT", "P1", "MT", true))
        topics.add(Topic("MT_SCENERY_1", "明亮风景", "SCENERY", "S1", "MT", true))
        topics.add(Topic("CX_GENERAL_1", "自然", "GENERAL", "G1", "CX", true))
        topics.add(Topic("PFC_GENERAL_1", "通透", "GENERAL", "Q1", "PFC", true))
        // Types as FilterType: 1 system, 2 the user's own (3 asks for all).
        filters.add(Filter(1, "暖阳", 1, 60, "f-warm", 0xFFCC8844.toInt()))
        filters.add(Filter(2, "冷调", 2, 50, "f-cool", 0xFF4488CC.toInt()))
        positions.add(Position(nextId(), "一号点位", "基础套餐", 1))
        positions.add(Position(nextId(), "二号点位", "免费模式", 0))
    }

    fun album(encAlbumId: String?): Album =
        albums[encAlbumId ?: ""] ?: throw ApiError(CODE_ALBUM_NOT_FOUND, "album not found: $encAlbumId")

    fun createAlbum(name: String, skinId: Int): Album {
        val now = System.currentTimeMillis()
        val album = Album(nextId(), BackendServer.newId("al"), name, skinId, now, now, now + 30L * 24 * 3600 * 1000, BackendServer.newId("bc"))
        album.categories.add(Category(nextId(), album.encAlbumId, "全部照片", 0))
        albums[album.encAlbumId] = album
        return album
    }

    fun findPhoto(encId: String): Pair<Album?, Photo>? {
        albums.values.forEach { a -> a.photos.firstOrNull { it.encContentId == encId || it.encImageId == encId }?.let { return a to it } }
        collections.values.forEach { c -> c.photos.firstOrNull { it.encContentId == encId || it.encImageId == encId }?.let { return null to it } }
        return null
    }

    companion object {
        const val CODE_ALBUM_NOT_FOUND = "404001"
        const val CODE_DUPLICATE_NAME = "429053"
        const val CODE_PRESET_LIMIT = "510001"
        const val CODE_INVALID_PRESET = "21003"
        const val CODE_CAPACITY_FULL = "402001"
        const val CODE_NO_ROLLS = "402002"
        const val MAX_CUSTOM_PRESETS = 20
        /** Retouching takes this long after a photo is bound to an album with retouch on. */
        const val RETOUCH_MILLIS = 1500L
    }
}
