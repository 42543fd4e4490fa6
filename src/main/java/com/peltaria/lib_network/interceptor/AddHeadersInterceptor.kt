/*
 * An OkHttp interceptor that rebuilds each request with extra headers before passing it down the
 * chain. Static headers are fixed at construction, while the generator runs again for every
 * request.
 */
package com.peltaria.lib_network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AddHeadersInterceptor(
    private val staticHeaders: Map<String, String>? = null,
    private val dynamicHeadersGenerator: (() -> Map<String, String>)? = null
) : Interceptor {

    /**
     * addHeader appends rather than replaces, static headers first, so a name already on the
     * request or present in both sources is sent more than once.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // 创建新的请求构建器
        val requestBuilder = originalRequest.newBuilder()
        
        // 创建新的 URL 构建器
        val urlBuilder = originalRequest.url.newBuilder()
        
        // 添加静态 Headers
        staticHeaders?.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }
        
        // 添加动态 Headers
        dynamicHeadersGenerator?.invoke()?.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }
        
        // 构建新的请求
        val newRequest = requestBuilder.build()
        
        return chain.proceed(newRequest)
    }
}
