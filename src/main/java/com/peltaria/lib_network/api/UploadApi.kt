/*
 * Runs the upload flow as blocking calls on the calling thread. A sign request returns a
 * pre-signed object-store URL, which uploadFile writes to with a raw PUT; uploadFileBackup instead
 * sends the bytes to the backend as a multipart form. The resulting key name is then bound to an
 * album or collection through bindAlbum, or finalized without binding through completeUpload.
 * Every method accepts an optional group, which is applied to its request.
 */
package com.peltaria.lib_network.api

import com.drake.net.Net
import com.drake.net.exception.HttpResponseException
import com.drake.net.interfaces.ProgressListener
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.ApiUrls
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.executeSync
import com.peltaria.lib_network.utils.wrapperRequest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLConnection

const val ALBUM_ADD_SOURCE_APP = "APP"
const val ALBUM_ADD_SOURCE_DJI = "DJI"

/**
 * Holds both source constants so that a source value can be checked against the accepted set.
 */
val ALBUM_ADD_SOURCE_VALUES = setOf(ALBUM_ADD_SOURCE_APP, ALBUM_ADD_SOURCE_DJI)

/**
 * 上传相关请求, all run on the calling thread: 1. sign (the object-store URL for the file), 2. upload
 * the bytes to the signed URL (or, as a backup line, through the backend), 3. bind the uploaded key to
 * an album or collection, or only complete the upload.
 */
object UploadApi {

    // encodeDefaults is on, so properties left at their default values are still written into the
    // request JSON.
    private val json = Json { encodeDefaults = true }

    // 获取上传签名
    fun getUploadSign(fileName: String, mediaType: Int, albumType: AlbumType = AlbumType.LIVE_ALBUM, group: Any? = null): UploadSign =
        Net.post(if (albumType == AlbumType.SELECT_ALBUM) ApiUrls.URL_GET_SIGN_GALLERY else ApiUrls.URL_GET_SIGN) {
            setGroup(group)
            // Sends a single-name array, e.g. {"file_names":["a.jpg"],"media_type":1}, so each
            // call signs exactly one file.
            json(JSONObject().put("file_names", JSONArray(listOf(fileName))).put("media_type", mediaType))
        }.wrapperRequest<UploadSign>().executeSync()

    // 按签名直传文件
    fun uploadFile(filePath: String, meta: UploadSign.UploadFileMetaInfo, listener: ProgressListener? = null, group: Any? = null) {
        val file = File(filePath)
        val request = Net.put(meta.preSignatureUrl) {
            setGroup(group)
            // Streams the file from disk, with its content type guessed from the file's own name.
            body(file.asRequestBody(mediaTypeOf(file.name)))
            listener?.let { addUploadListener(it) }
        }
        // Runs the built request straight on the OkHttp client, so no response body is parsed. Any
        // non-2xx status throws, and `use` closes the response on both paths.
        request.okHttpClient.newCall(request.buildRequest()).execute().use { response ->
            if (!response.isSuccessful) throw HttpResponseException(response, "upload to object store failed: HTTP ${response.code}")
        }
    }

    // 备用线路：通过后端上传文件
    fun uploadFileBackup(
        keyName: String,
        fileName: String,
        mediaType: Int,
        filePath: String,
        listener: ProgressListener? = null,
        group: Any? = null
    ): UploadFileResp {
        val file = File(filePath)
        return Net.post(ApiUrls.URL_UPLOAD_FILE) {
            setGroup(group)
            body(
                MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("key_name", keyName)
                    .addFormDataPart("media_type", mediaType.toString())
                    .addFormDataPart("file", fileName, file.asRequestBody(mediaTypeOf(fileName)))
                    .build()
            )
            listener?.let { addUploadListener(it) }
        }.wrapperRequest<UploadFileResp>().executeSync()
    }

    // 上报上传错误
    fun reportErrorRequest(errors: Array<Pair<String, String>>, group: Any? = null): NetRequestWrapper<Any?> =
        Net.post(ApiUrls.URL_REPORT_ERR) {
            // The request is returned without being executed, so the caller chooses when and how
            // it runs.
            setGroup(group)
            val list = JSONArray()
            // Each pair becomes {"key_name":…, "error_msg":…}, and all of them are posted as a
            // single JSON array.
            errors.forEach { (keyName, message) -> list.put(JSONObject().put("key_name", keyName).put("error_msg", message)) }
            json(list)
        }.wrapperRequest()

    // 绑定到相册（或收藏夹）; an encContentId replaces that photo instead of adding one
    fun bindAlbum(data: List<BindAlbumParam>, albumType: AlbumType, collectionUid: Int, group: Any? = null): BindAlbumResult {
        // Only the first entry decides the mode: a null or empty encContentId means add, and
        // anything else means replace.
        val replace = data.firstOrNull()?.encContentId.orEmpty().isNotEmpty()
        val request = if (albumType == AlbumType.SELECT_ALBUM) {
            // first() throws NoSuchElementException when data is empty.
            val first = data.first()
            if (replace) {
                // Replace sends only the first entry's fields together with collectionUid.
                Net.post(ApiUrls.URL_REPLACE_ALBUM_CONTENT_COLLECTION) {
                    json(JSONObject(json.encodeToString(ReplaceCollectionParam.serializer(),
                        ReplaceCollectionParam(first.categoryId, collectionUid, first.encContentId, first.keyName, first.contentName))))
                }
            } else {
                // Add uses the first entry's categoryId for the whole batch and keeps only each
                // entry's key and content name.
                Net.post(ApiUrls.URL_ADD_ALBUM_CONTENT_COLLECTION) {
                    json(JSONObject(json.encodeToString(BindCollectionParam.serializer(),
                        BindCollectionParam(first.categoryId, data.map { BindCollectionBean(it.keyName, it.contentName) }))))
                }
            }
        } else {
            // For other album types the full list is serialized as a JSON array and sent to either
            // the add or the replace URL.
            Net.post(if (replace) ApiUrls.URL_REPLACE_ALBUM_CONTENT else ApiUrls.URL_ADD_ALBUM_CONTENT) {
                json(JSONArray(json.encodeToString(ListSerializer(BindAlbumParam.serializer()), data)))
            }
        }
        // Set here because none of the branch builders above applies the group themselves.
        request.setGroup(group)
        return request.wrapperRequest<BindAlbumResult>().executeSync()
    }

    // 上传完成（不绑定相册）
    fun completeUpload(data: List<UploadCompleteParam>, group: Any? = null): BindAlbumResult =
        Net.post(ApiUrls.URL_UPLOAD_COMPLETE) {
            setGroup(group)
            json(JSONArray(json.encodeToString(ListSerializer(UploadCompleteParam.serializer()), data)))
        }.wrapperRequest<BindAlbumResult>().executeSync()

    // Guesses the type from the extension and falls back to application/octet-stream;
    // toMediaTypeOrNull yields null if the string cannot be parsed.
    private fun mediaTypeOf(fileName: String) =
        (URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream").toMediaTypeOrNull()
}
