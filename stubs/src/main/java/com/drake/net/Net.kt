// Stand-in for com.drake.net.Net (the Net HTTP library is not served): creates requests and cancels
// running OkHttp calls by request id or group.
package com.drake.net

import com.drake.net.request.BodyRequest
import com.drake.net.request.UrlRequest
import com.drake.net.tag.NetTag
import okhttp3.Call

object Net {

    @JvmStatic
    @JvmOverloads
    fun get(path: String, tag: Any? = null, block: (UrlRequest.() -> Unit)? = null): UrlRequest {
        return UrlRequest("GET").apply {
            setPath(path)
            tag(tag)
            block?.invoke(this)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun post(path: String, tag: Any? = null, block: (BodyRequest.() -> Unit)? = null): BodyRequest {
        return BodyRequest("POST").apply {
            setPath(path)
            tag(tag)
            block?.invoke(this)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun put(path: String, tag: Any? = null, block: (BodyRequest.() -> Unit)? = null): BodyRequest {
        return BodyRequest("PUT").apply {
            setPath(path)
            tag(tag)
            block?.invoke(this)
        }
    }

    /** Cancels every queued or running call whose request id equals [id]; true if one was found. */
    @JvmStatic
    fun cancelId(id: Any?): Boolean {
        if (id == null) return false
        return cancelWhere { it.request().tag(NetTag.RequestId::class.java)?.value == id }
    }

    /** Cancels every queued or running call whose request group equals [group]; true if one was found. */
    @JvmStatic
    fun cancelGroup(group: Any?): Boolean {
        if (group == null) return false
        return cancelWhere { it.request().tag(NetTag.RequestGroup::class.java)?.value == group }
    }

    private fun cancelWhere(predicate: (Call) -> Boolean): Boolean {
        val dispatcher = NetConfig.okHttpClient.dispatcher
        var found = false
        (dispatcher.queuedCalls() + dispatcher.runningCalls()).forEach {
            if (predicate(it)) {
                it.cancel()
                found = true
            }
        }
        return found
    }
}
