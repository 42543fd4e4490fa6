// Stand-in for com.drake.net.request.BodyRequest (the Net HTTP library is not served): a request with
// a body: JSON, form fields from param(), or a given RequestBody; upload listeners see its progress.
package com.drake.net.request

import com.drake.net.body.ProgressRequestBody
import com.drake.net.interfaces.ProgressListener
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

open class BodyRequest(method: String = "POST") : BaseRequest(method) {

    private var body: RequestBody? = null
    private val formParams = mutableListOf<Pair<String, String>>()
    private val uploadListeners = mutableListOf<ProgressListener>()

    fun param(name: String, value: String?) {
        if (value != null) formParams.add(name to value)
    }

    fun json(body: JSONObject) {
        this.body = body.toString().toRequestBody(MEDIA_JSON)
    }

    fun json(body: JSONArray) {
        this.body = body.toString().toRequestBody(MEDIA_JSON)
    }

    fun body(body: RequestBody) {
        this.body = body
    }

    fun addUploadListener(listener: ProgressListener) {
        uploadListeners.add(listener)
    }

    override fun buildRequest(): Request {
        val content = body ?: FormBody.Builder().apply {
            formParams.forEach { (name, value) -> add(name, value) }
        }.build()
        val sent = if (uploadListeners.isEmpty()) content else ProgressRequestBody(content, uploadListeners)
        return okHttpRequest.tagged().method(method, sent).url(httpUrl()).build()
    }

    companion object {
        private val MEDIA_JSON = "application/json; charset=utf-8".toMediaType()
    }
}
