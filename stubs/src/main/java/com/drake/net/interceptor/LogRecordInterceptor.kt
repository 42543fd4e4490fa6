// Stand-in for com.drake.net.interceptor.LogRecordInterceptor (the Net HTTP library is not served):
// when enabled, logs each request line and the response code and time to android.util.Log.
package com.drake.net.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class LogRecordInterceptor(
    private val enabled: Boolean,
    private val tag: String = "NET_LOG"
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled) return chain.proceed(request)
        val start = System.nanoTime()
        Log.d(tag, "--> ${request.method} ${request.url}")
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            Log.d(tag, "<-- FAILED ${request.url}: $e")
            throw e
        }
        Log.d(tag, "<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }
}
