/*
 * Builds album and snapshot-position requests on the Net library. Each method creates a GET or
 * POST, passes the caller's group and tag, and adds path values, a query parameter or a JSON body.
 * It then wraps the request with wrapperRequest into a NetRequestWrapper typed to the expected
 * reply. Album URLs come from ApiUrls templates filled with the album id by name, while snapshot
 * URLs are fixed paths at the end of the object. toBooleanCompat is a separate helper for loosely
 * typed JSON flags.
 */
package com.peltaria.lib_network.api

import com.drake.net.Net
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumPositionBean
import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.lib_network.utils.ApiUrls
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.template
import com.peltaria.lib_network.utils.wrapperRequest
import kotlinx.serialization.json.Json
import org.json.JSONObject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

// Reads a boolean that may arrive as a JSON boolean, a number or a "true"/"false"/"1"/"0" string.
internal fun JsonElement?.toBooleanCompat(defaultValue: Boolean): Boolean {
    // A missing element, an object or an array yields defaultValue.
    val primitive = this as? JsonPrimitive ?: return defaultValue
    primitive.booleanOrNull?.let { return it }
    // Whole numbers are true unless zero, so 2 or "2" gives true.
    primitive.intOrNull?.let { return it != 0 }
    // JsonNull has no content and falls back to defaultValue.
    val raw = primitive.contentOrNull ?: return defaultValue
    // Fractions and numbers beyond Int range land here: 0.5 gives true, 0.0 gives false.
    raw.toDoubleOrNull()?.let { return it != 0.0 }
    // Words are matched ignoring case, so "TRUE" gives true and "yes" gives defaultValue.
    return when (raw.lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> defaultValue
    }
}

/**
 * 相册相关请求。Each call returns the request wrapped by wrapperRequest; the URL templates are the
 * constants in ApiUrls.
 */
object AlbumApi {

    // 获取相册对应付费状态
    fun querySubscriptionInfo(group: Any? = null, tag: Any? = null): NetRequestWrapper<SubscriptionInfo> =
        Net.get(ApiUrls.URL_QUERY_SUBSCRIPTION_INFO, tag) {
            // Every method passes group to setGroup and tag to the Net call unchanged; both
            // default to null.
            setGroup(group)
        }.wrapperRequest()

    // 创建相册, returns the new album's enc id
    fun createAlbum(albumInfo: AlbumInfo, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(ApiUrls.URL_SAVE_ALBUM, tag) {
            setGroup(group)
            // The album is serialized under its kotlinx serial names, then reparsed into a
            // JSONObject to send as the body.
            json(JSONObject(Json.encodeToString(AlbumInfo.serializer(), albumInfo)))
        }.wrapperRequest()

    // 获取相册所有基本信息
    fun getAlbumInfo(encAlbumId: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<AlbumInfoItem> =
        Net.get(ApiUrls.URL_GET_ALBUM_BASE_INFO.template("encAlbumId" to encAlbumId), tag) {
            // getAlbumBaseInfo requests this same URL but decodes the reply as
            // Album.AlbumLiveInfo.
            setGroup(group)
        }.wrapperRequest()

    // The same detail endpoint, read as the live part of the album.
    fun getAlbumBaseInfo(encAlbumId: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<Album.AlbumLiveInfo> =
        Net.get(ApiUrls.URL_GET_ALBUM_BASE_INFO.template("encAlbumId" to encAlbumId), tag) {
            setGroup(group)
        }.wrapperRequest()

    // 根据点位获取专题（修图预设）列表
    fun queryCollectionTopic(encAlbumId: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<AlbumTopicBean>> =
        Net.get(ApiUrls.URL_COLLECTION_TOPIC.template("encAlbumId" to encAlbumId), tag) {
            // These three lookups fill the same encAlbumId template and differ only in URL and
            // reply type.
            setGroup(group)
        }.wrapperRequest()

    // 获取相册点位当前的修图预设编码
    fun queryAlbumTopic(encAlbumId: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<String> =
        Net.get(ApiUrls.URL_ALBUM_POINT_TOPIC.template("encAlbumId" to encAlbumId), tag) {
            setGroup(group)
        }.wrapperRequest()

    // 查询相册点位名称
    fun queryAlbumPoint(encAlbumId: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<String> =
        Net.get(ApiUrls.URL_GET_ALBUM_POINT.template("encAlbumId" to encAlbumId), tag) {
            setGroup(group)
        }.wrapperRequest()

    // 更新相册点位的修图预设
    fun updateTopicConfig(encAlbumId: String, topicCode: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<Any?> =
        Net.post(ApiUrls.URL_UPDATE_RETOUCH_CONFIG, tag) {
            setGroup(group)
            // Both values go in the JSON body under snake_case keys.
            json(JSONObject().put("enc_album_id", encAlbumId).put("topic_code", topicCode))
        }.wrapperRequest()

    // 旅拍抓拍：当前用户可用的点位
    fun queryPositionSnapshot(group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<AlbumPositionBean>> =
        Net.get(URL_SNAPSHOT_POSITION_LIST, tag) {
            setGroup(group)
        }.wrapperRequest()

    // 旅拍抓拍：点位可用的修图专题
    fun queryCollectionTopicSnapshot(positionId: Long?, group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<AlbumTopicBean>> =
        Net.get(URL_SNAPSHOT_POSITION_TOPIC, tag) {
            setGroup(group)
            // positionId is sent as a decimal query string; a null id passes null to param.
            param("position_id", positionId?.toString())
        }.wrapperRequest()

    // 旅拍抓拍：切换摄影师当前点位
    fun switchPhotographerPosition(positionId: Long, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(URL_SNAPSHOT_SWITCH_POSITION, tag) {
            setGroup(group)
            // Here the id goes in the JSON body as a number.
            json(JSONObject().put("position_id", positionId))
        }.wrapperRequest()

    // 旅拍抓拍：更新当前点位的修图预设
    fun updateCurrentPositionRetouchPreset(topicCode: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(URL_SNAPSHOT_POSITION_RETOUCH, tag) {
            setGroup(group)
            json(JSONObject().put("topic_code", topicCode))
        }.wrapperRequest()

    /**
     * Snapshot paths are relative constants that take no template values.
     */
    private const val URL_SNAPSHOT_POSITION_LIST = "/cloudapi/album_live/lai_pai/position/list_customer_position"
    private const val URL_SNAPSHOT_POSITION_TOPIC = "/cloudapi/album_live/lai_pai/position/list_retouch_topic"
    private const val URL_SNAPSHOT_SWITCH_POSITION = "/cloudapi/album_live/lai_pai/position/switch_position"
    private const val URL_SNAPSHOT_POSITION_RETOUCH = "/cloudapi/album_live/lai_pai/position/update_retouch_preset"
}
