// Stand-in for com.drake.net.NetConfig (the Net HTTP library is not served): holds the host, the
// OkHttpClient, the converter and the request interceptor that requests are built and run with.
package com.drake.net

import android.content.Context
import com.drake.net.convert.NetConverter
import com.drake.net.interfaces.RequestInterceptor
import okhttp3.OkHttpClient

object NetConfig {
    /** Base address that relative request paths are resolved against. */
    @JvmStatic
    var host: String = ""

    @JvmStatic
    var app: Context? = null

    @JvmStatic
    var okHttpClient: OkHttpClient = OkHttpClient()

    @JvmStatic
    var converter: NetConverter = NetConverter.DEFAULT

    @JvmStatic
    var requestInterceptor: RequestInterceptor? = null

    @JvmStatic
    var debug: Boolean = false

    /** Sets the host and builds the client from [config]; converter/debug are taken from the builder extensions. */
    @JvmStatic
    fun initialize(host: String = "", context: Context? = null, config: OkHttpClient.Builder.() -> Unit = {}) {
        this.host = host
        if (context != null) app = context
        okHttpClient = OkHttpClient.Builder().apply(config).build()
    }
}
