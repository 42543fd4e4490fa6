/*
 * Wraps the album retouching back-end endpoints as one-line request builders on the Net client.
 * Query methods fill `{{...}}` path placeholders from a map whose keys match those names, then
 * pass the request to `wrapperRequest` with the expected result type. Save and update methods turn
 * a bean into a JSON body by serializing it with Gson and re-parsing it into a `JSONObject`. The
 * `Async` variants instead start a coroutine request in the caller's scope and return a `Deferred`
 * result. No state is shared between calls.
 */
package com.peltaria.airetoucher.api

import com.peltaria.airetoucher.bean.Filter
import com.peltaria.airetoucher.bean.PresetParams
import com.peltaria.lib_common.data.bean.AlbumConfigInfo
import com.peltaria.lib_common.data.bean.SaveAlbumInfo
import com.peltaria.lib_network.utils.template
import com.peltaria.lib_network.utils.wrapperRequest
import com.drake.net.Get
import com.drake.net.Net
import com.drake.net.Post
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import org.json.JSONObject
import java.util.ArrayList

object AiRetoucherApi {

    /**
     * The `group` is set on the request so that callers can cancel related requests together
     * through Net. The `tag` is passed straight to `Net.get`.
     */
    fun queryAiRetoucherStatics(albumId: String = "",group: Any? = null,tag: Any? = null) =
            Net.get("/cloudapi/album_live/album/correct/statics?album_id={{albumId}}".template(mapOf("albumId" to albumId)),tag) {
                setGroup(group)
            }.wrapperRequest<AiRetoucherStatics>()

    /**
     * Hits a separate `laipai_statics` endpoint keyed by `enc_album_id`, but parses into the same
     * `AiRetoucherStatics` type as `queryAiRetoucherStatics`.
     */
    fun queryAiRetoucherStaticsLaipai(albumId: String = "",group: Any? = null,tag: Any? = null) =
            Net.get("/cloudapi/album_live/album/correct/laipai_statics?enc_album_id={{albumId}}".template(mapOf("albumId" to albumId)),tag) {
                setGroup(group)
            }.wrapperRequest<AiRetoucherStatics>()

    /**
     * Both `albumId` and `provider` go into the path, so the template map must hold both keys, or
     * those placeholders are left unfilled.
     */
    fun queryAlbumSet(albumId: String = "",provider:String = "",group: Any? = null,tag: Any? = null) =
            Net.get("/cloudapi/album_live/album/get_correct_preset?enc_album_id={{albumId}}&provider={{provider}}".template(mapOf("albumId" to albumId,"provider" to provider)),tag) {
                setGroup(group)
            }.wrapperRequest<AlbumBindSet>()

    fun queryCate(group: Any? = null,tag: Any? = null) =
            Net.get("/cloudapi/imageprocess/effects/topic/categories".template(emptyMap()),tag) {
                setGroup(group)
            }.wrapperRequest<List<AlbumCateBean>>()

    /**
     * Only `isLaiPAI == true` adds `app_code=LAI_PAI`. A null or false value sends the plain list
     * URL with the same `provider` and `enc_album_id`.
     */
    fun queryAllSet(provider:String = "",albumId:String = "",isLaiPAI:Boolean? = null,group: Any? = null,tag: Any? = null) =
            Net.get(
                if (isLaiPAI == true){
                    "/cloudapi/imageprocess/effects/topic/list?provider={{provider}}&enc_album_id={{albumId}}&app_code=LAI_PAI".template(mapOf("provider" to provider,"albumId" to albumId))
                }else{
                    "/cloudapi/imageprocess/effects/topic/list?provider={{provider}}&enc_album_id={{albumId}}".template(mapOf("provider" to provider,"albumId" to albumId))
                },tag) {
                setGroup(group)
            }.wrapperRequest<ArrayList<AlbumPreSetBean>>()

    /**
     * The JSON body's keys are whatever Gson emits for `SaveCorrectBean`, so renaming that bean's
     * fields changes the request the server receives.
     */
    fun updateCorrectType(bean:SaveCorrectBean,group: Any? = null,tag: Any? = null)=
        Net.post("/cloudapi/album_live/album/update_correct_enable",tag){
            setGroup(group)
            // `json()` takes a `JSONObject`, so the Gson string is parsed again rather than sent
            // as raw text.
            val gson = Gson()
            val str = gson.toJson(bean)
            val jsonObject = JSONObject(str)
            json(jsonObject)
        }.wrapperRequest<String>()

    fun updatePresetType(bean:SavePreSetBean,group: Any? = null,tag: Any? = null)=
        Net.post("/cloudapi/album_live/album/save_correct_preset",tag){
            setGroup(group)
            val gson = Gson()
            val str = gson.toJson(bean)
            val jsonObject = JSONObject(str)
            json(jsonObject)
        }.wrapperRequest<String>()

    /**
     * Posts to the same `custom/add` endpoint as `savePresetAsync`, but sends the bean as a JSON
     * body instead of as separate params.
     */
    fun importMTPreset(bean:ImportPreSetBean,group: Any? = null,tag: Any? = null)=
        Net.post("/cloudapi/imageprocess/effects/topic/custom/add",tag){
            setGroup(group)
            val gson = Gson()
            val str = gson.toJson(bean)
            val jsonObject = JSONObject(str)
            json(jsonObject)
        }.wrapperRequest<String>()

    /**
     * Sends provider, name and cover id as individual params. `presetParams` is embedded as a Gson
     * JSON string under `cx_algo_param`, not as a nested object.
     */
    fun savePresetAsync(
        coroutineScope: CoroutineScope,
        provider: String,
        topicName: String,
        presetParams: PresetParams,
        coverImgId: String =  ""
    ): Deferred<String> = coroutineScope.Post<String>("/cloudapi/imageprocess/effects/topic/custom/add") {
            param("provider", provider)
            param("topic_name", topicName)
            val gson = Gson()
            val str = gson.toJson(presetParams)
            param("cx_algo_param", str)
            param("cover_img_id", coverImgId)
        }

    /**
     * Only this call sets `filter_type`, and it sends `"3"` unless another value is given. No
     * group or tag is attached, so the request cannot be cancelled by group.
     */
    fun queryAllFilter(filterType:String= "3")=
        Net.get("/cloudapi/imageprocess/cx_filter/list?filter_type={{filterType}}".template(mapOf("filterType" to filterType))){
        }.wrapperRequest<ArrayList<Filter>>()

    /**
     * The optional `id` is attached with `setId`, so this request can be cancelled by that id.
     */
    fun getSampleImgAsync(
        scope: CoroutineScope,
        id: String? =  null
    ): Deferred<SampleImgData> = scope.Get<SampleImgData>("/cloudapi/album_live/retoucher/assets") {
            setId(id)
        }

    /**
     * Deletion is sent as a GET with `filter_id` in the query string.
     */
    fun deleteFilter(filterId:String)=
        Net.get("/cloudapi/imageprocess/cx_filter/delete?filter_id={{filterId}}".template(mapOf("filterId" to filterId))){
        }.wrapperRequest<String>()

    /**
     * The body contains only `topic_code`, which names the custom preset to remove.
     */
    fun deletePreset(topicCode:String)=
        Net.post("/cloudapi/imageprocess/effects/topic/custom/remove"){
            val jsonObject = JSONObject()
            jsonObject.put("topic_code",topicCode)
            json(jsonObject)
        }.wrapperRequest<String>()

    /**
     * `provider` is always sent as `"CX"`, so this call cannot rename presets of any other
     * provider.
     */
    fun editPreset(topicCode:String,topicName:String)=
            Net.post("/cloudapi/imageprocess/effects/topic/custom/modify"){
                val jsonObject = JSONObject()
                jsonObject.put("topic_code",topicCode)
                jsonObject.put("topic_name",topicName)
                jsonObject.put("provider","CX")
                json(jsonObject)
            }.wrapperRequest<String>()

    fun queryUserRole(albumId:String)=
        Net.get("/cloudapi/album_live/permission/get_customer_album_role?enc_album_id={{albumId}}".template(mapOf("albumId" to albumId))){
        }.wrapperRequest<String>()

    /**
     * Serializes `previewParams` with the same Gson-to-`JSONObject` round trip as the save
     * methods. The server's response comes back as a `String` in the `Deferred`.
     */
    fun previewAsync(
        scope: CoroutineScope,
        previewParams: PreviewParams,
        id: String? =  null
    ): Deferred<String> = scope.Post<String>("/cloudapi/album_live/retoucher/preview") {
            setId(id)
            val gson = Gson()
            val str = gson.toJson(previewParams)
            val jsonObject = JSONObject(str)
            json(jsonObject)
        }


    /**
     * Requests the filter cover at the given `thumbnail_size` and reads the response as raw bytes
     * rather than JSON.
     */
    fun queryFilterImage(id: String, size: String) =
        Net.get("/cloudapi/imageprocess/cx_filter/view_filter_cover?filter_id={{id}}&thumbnail_size={{size}}".template(mapOf("id" to id,"size" to size))) {

        }.wrapperRequest<ByteArray>()

    /**
     * `tag` is passed by name here, unlike the positional `tag` argument in the other query
     * methods.
     */
    fun queryAlbumConfig(albumId: String = "",group: Any? = null,tag: Any? = null) =
            Net.get("/cloudapi/album_live/album/get_by_album_id?enc_album_id={{albumId}}".template(mapOf("albumId" to albumId)), tag = tag) {
                setGroup(group)
            }.wrapperRequest<AlbumConfigInfo>()

    /**
     * The business line, platform, language and country are fixed in the URL's query string. Only
     * the `SaveAlbumInfo` body varies between calls.
     */
    fun saveAlbumSetting(
        scope: CoroutineScope,
        params: SaveAlbumInfo,
        id: String? =  null
    ): Deferred<String> = scope.Post<String>("/cloudapi/album_live/album/save_album?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN") {
            setId(id)
            val gson = Gson()
            val str = gson.toJson(params)
            val jsonObject = JSONObject(str)
            json(jsonObject)
        }
}
