// Stand-in for com.drake.net.request.UrlRequest (the Net HTTP library is not served): a request
// without a body whose param() values go into the query string.
package com.drake.net.request

import okhttp3.Request

open class UrlRequest(method: String = "GET") : BaseRequest(method) {

    fun param(name: String, value: String?) {
        if (value != null) queryParams.add(name to value)
    }

    override fun buildRequest(): Request = okHttpRequest.tagged().method(method, null).url(httpUrl()).build()
}
