/*
 * Each function builds one request to a path from AlbumSettingUrls, GET for queries and POST for
 * the two saves. It passes the caller's tag and group through and hands the request to
 * wrapperRequest. The NetRequestWrapper it returns is typed by the expected `data` result, so the
 * caller chooses when and how to run it. Nothing is sent until the caller runs the wrapper, and
 * the object keeps no state between calls.
 */
package com.peltaria.airetoucher.api

import com.drake.net.Net
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.template
import com.peltaria.lib_network.utils.wrapperRequest
import com.peltaria.picturelive.bean.CollectionCateBean
import com.peltaria.picturelive.bean.CollectionSettingResultBean
import com.peltaria.picturelive.bean.CollectionSettingResultSaveBean
import com.peltaria.picturelive.bean.CollectionStaticsBean
import com.peltaria.picturelive.bean.CollectionTopicBean
import com.peltaria.picturelive.bean.CollectionWatermarkBean
import com.peltaria.picturelive.bean.CreateSelectAlbumBean
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 选片（收藏夹）相册设置相关请求; the paths are the constants in AlbumSettingUrls.
 */
object AlbumSettingApi {

    // 收藏夹数量
    fun queryCollectionNum(group: Any? = null, tag: Any? = null): NetRequestWrapper<Long> =
        Net.get(AlbumSettingUrls.URL_GET_COLLECTION_NUM, tag) {
            // group and tag default to null; every request in this object sets its group the same
            // way before it is wrapped.
            setGroup(group)
        }.wrapperRequest()

    // 领取免费套餐
    fun queryCollectionFree(group: Any? = null, tag: Any? = null): NetRequestWrapper<Any?> =
        Net.get(AlbumSettingUrls.URL_GET_COLLECTION_FREE, tag) {
            // The result type is left as Any? because callers only need to know whether the call
            // succeeded.
            setGroup(group)
        }.wrapperRequest()

    // 修图专题分类
    fun queryCollectionCate(group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<CollectionCateBean>> =
        Net.get(AlbumSettingUrls.URL_COLLECTION_CATE, tag) {
            // The categories come back as a list; CollectionCateBean holds one entry each.
            setGroup(group)
        }.wrapperRequest()

    // 修图专题
    fun queryCollectionTopic(group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<CollectionTopicBean>> =
        Net.get(AlbumSettingUrls.URL_COLLECTION_TOPIC, tag) {
            setGroup(group)
        }.wrapperRequest()

    // 水印列表
    fun queryCollectionWatermark(group: Any? = null, tag: Any? = null): NetRequestWrapper<ArrayList<CollectionWatermarkBean>> =
        Net.get(AlbumSettingUrls.URL_COLLECTION_WATERMARK, tag) {
            setGroup(group)
        }.wrapperRequest()

    // 收藏夹设置
    fun queryCollectionSetting(encCollectionUid: String, group: Any? = null, tag: Any? = null): NetRequestWrapper<CollectionSettingResultBean> =
        Net.get(AlbumSettingUrls.URL_QUERY_ALBUM_SETTING.template("enc_collection_uid" to encCollectionUid), tag) {
            // The only path with a placeholder: template is given the pair "enc_collection_uid" to
            // encCollectionUid to build the URL for this collection.
            setGroup(group)
        }.wrapperRequest()

    // 保存收藏夹设置
    fun saveCollectionSetting(setting: CollectionSettingResultSaveBean, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(AlbumSettingUrls.URL_SAVE_ALBUM_SETTING, tag) {
            // group is set before the body, as in the GET requests; the POST adds a JSON body.
            setGroup(group)
            // The bean goes through Gson first, so the JSON field names follow Gson's mapping of
            // CollectionSettingResultSaveBean, then it is parsed into a JSONObject for the body.
            json(JSONObject(Gson().toJson(setting)))
        }.wrapperRequest()

    // 修图点数统计
    fun queryCollectionStatics(group: Any? = null, tag: Any? = null): NetRequestWrapper<CollectionStaticsBean> =
        Net.get(AlbumSettingUrls.URL_COLLECTION_STATICS, tag) {
            // A single CollectionStaticsBean, not a list.
            setGroup(group)
        }.wrapperRequest()

    // 创建收藏夹, returns its enc uid
    fun createCollection(collection: CreateSelectAlbumBean, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(AlbumSettingUrls.URL_CREATE_SELECT_ALBUM, tag) {
            setGroup(group)
            // Serialized the same way as saveCollectionSetting; the String? result is the new
            // collection's enc uid.
            json(JSONObject(Gson().toJson(collection)))
        }.wrapperRequest()
}
