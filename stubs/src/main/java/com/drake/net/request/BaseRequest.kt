// Stand-in for com.drake.net.request.BaseRequest (the Net HTTP library is not served): collects the
// path, query/form parameters, id and group of one request and builds the okhttp3.Request from them.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.tag.NetTag
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class BaseRequest(val method: String) {

    /** Builder of the OkHttp request; tags (id, group, KType) live on it. */
    open var okHttpRequest: Request.Builder = Request.Builder()

    private var client: OkHttpClient? = null

    /** The client that runs this request: NetConfig's unless one is set. */
    open var okHttpClient: OkHttpClient
        get() = client ?: NetConfig.okHttpClient
        set(value) {
            client = value
        }

    /** Path as given; a relative one is resolved against NetConfig.host when the request is built. */
    var path: String = ""
        private set

    protected val queryParams = mutableListOf<Pair<String, String>>()

    fun setPath(path: String) {
        this.path = path
    }

    fun tag(tag: Any?) {
        okHttpRequest.tag(tag)
    }

    private var requestId: Any? = null

    fun setId(id: Any?) {
        requestId = id
    }

    /** Group of the request (callers write both `group = x` and `setGroup(x)`). */
    var group: Any? = null
        @JvmName("assignGroup") set

    fun setGroup(group: Any?) {
        this.group = group
    }

    fun addHeader(name: String, value: String) {
        okHttpRequest.addHeader(name, value)
    }

    /** Full URL: path resolved against NetConfig.host, plus the query parameters added with param(). */
    open fun httpUrl(): HttpUrl {
        val url = if (path.startsWith("http://") || path.startsWith("https://")) path
        else NetConfig.host.trimEnd('/') + "/" + path.trimStart('/')
        val builder = url.toHttpUrl().newBuilder()
        queryParams.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build()
    }

    /** Puts the id and group on the OkHttp request as tags, so Net.cancelId / cancelGroup find its call. */
    protected fun Request.Builder.tagged(): Request.Builder = apply {
        tag(NetTag.RequestId::class.java, NetTag.RequestId(requestId))
        tag(NetTag.RequestGroup::class.java, NetTag.RequestGroup(group))
    }

    open fun buildRequest(): Request = okHttpRequest.tagged().url(httpUrl()).build()
}
