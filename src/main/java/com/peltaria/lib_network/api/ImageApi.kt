/*
 * Builds photo requests against ApiUrls paths with JSON bodies. The check functions end in
 * executeSync, which sends the request on the current thread, blocks until the converted result
 * arrives, and throws on failure, so they must not run on the main thread. The *Request functions
 * only return the NetRequestWrapper, and queryCorrectStatus is the blocking form of
 * queryCorrectStatusRequest. Where albumType is SELECT_ALBUM, the collection path and the set_uid
 * key are used instead of the album ones.
 */
package com.peltaria.lib_network.api

import com.drake.net.Net
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.ApiUrls
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.executeSync
import com.peltaria.lib_network.utils.wrapperRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 相片相关请求: duplicate checks, status checks and visibility. The plain functions run on the
 * calling thread (callers use them from their own worker threads); the *Request ones return the
 * wrapped request.
 */
object ImageApi {

    // 查询相片是否已存在
    fun checkDuplicates(encAlbumId: String, fileName: String, group: Any? = null): ImageDuplicateData =
        Net.post(ApiUrls.URL_CHECK_IMG_REPEAT) {
            setGroup(group)
            // Single-name check; the album is identified by enc_album_id and the file by
            // image_name.
            json(JSONObject().put("enc_album_id", encAlbumId).put("image_name", fileName))
        }.wrapperRequest<ImageDuplicateData>().executeSync()

    // 批量查询相片是否已存在（相册）
    fun checkBatchDuplicates(encAlbumId: String, fileNames: List<String>, group: Any? = null): ImageDuplicateList =
        Net.post(ApiUrls.URL_CHECK_IMG_REPEAT_BATCH) {
            setGroup(group)
            // fileNames becomes a JSON array under image_names; an empty list is sent as [].
            json(JSONObject().put("enc_album_id", encAlbumId).put("image_names", JSONArray(fileNames)))
        }.wrapperRequest<ImageDuplicateList>().executeSync()

    // 批量查询相片是否已存在（收藏夹）
    fun checkCollectionBatchDuplicates(setUid: String, fileNames: List<String>, group: Any? = null): ImageCollectionDuplicateList =
        Net.post(ApiUrls.URL_CHECK_IMG_REPEAT_BATCH_C) {
            setGroup(group)
            // Collections are identified by set_uid, not enc_album_id, and use their own path.
            json(JSONObject().put("set_uid", setUid).put("image_names", JSONArray(fileNames)))
        }.wrapperRequest<ImageCollectionDuplicateList>().executeSync()

    // 批量查询相片状态（是否存在、修图状态、可见性）
    fun checkBatchImageStatus(albumType: AlbumType, encAlbumId: String, fileNames: List<String>, group: Any? = null): ImageStatusResp =
        Net.post(
            if (albumType == AlbumType.SELECT_ALBUM) ApiUrls.URL_CHECK_IMG_BATCH_STATUS_C else ApiUrls.URL_CHECK_IMG_BATCH_STATUS
        ) {
            // The path above and the id key here are both chosen by albumType and must agree. For
            // example, SELECT_ALBUM with "x" sends {"image_names":[...],"set_uid":"x"} to the
            // collection path, and any other type sends enc_album_id instead.
            setGroup(group)
            val body = JSONObject().put("image_names", JSONArray(fileNames))
            if (albumType == AlbumType.SELECT_ALBUM) body.put("set_uid", encAlbumId) else body.put("enc_album_id", encAlbumId)
            json(body)
        }.wrapperRequest<ImageStatusResp>().executeSync()

    // 查询图片对应的修图状态列表
    fun queryCorrectStatusRequest(encImgIds: List<String>, albumType: AlbumType, group: Any? = null): NetRequestWrapper<CorrectImgList> =
        Net.post(
            if (albumType == AlbumType.SELECT_ALBUM) ApiUrls.URL_QUERY_CORRECT_STATUS_COLLECTION else ApiUrls.URL_QUERY_CORRECT_STATUS
        ) {
            setGroup(group)
            // Only the content ids are sent; albumType affects just the path.
            json(JSONObject().put("enc_content_ids", JSONArray(encImgIds)))
        }.wrapperRequest()

    /**
     * Same request as queryCorrectStatusRequest, run on the calling thread; the call blocks until
     * the result arrives or an exception is thrown.
     */
    fun queryCorrectStatus(encImgIds: List<String>, albumType: AlbumType, group: Any? = null): CorrectImgList =
        queryCorrectStatusRequest(encImgIds, albumType, group).executeSync()

    // 更新相片可见性
    fun updateImageVisibilityRequest(encAlbumId: String, encImgId: String, isVisible: Boolean, group: Any? = null): NetRequestWrapper<String?> =
        Net.post(ApiUrls.URL_UPDATE_IMAGE_VISIBILITY) {
            setGroup(group)
            // client_show carries the new visibility as a boolean.
            json(JSONObject().put("enc_album_id", encAlbumId).put("enc_content_id", encImgId).put("client_show", isVisible))
        }.wrapperRequest()
}
