/*
 * Sends a prepared request synchronously on the calling thread and converts its body to a nullable
 * String.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

suspend fun saveCollectionRequest(
    requestWrapper: NetRequestWrapper<*>
): String? {
    coroutineContext.ensureActive()
    requestWrapper.request.also {
        it.setGroup(coroutineContext[CoroutineExceptionHandler.Key])
        // The interceptor, if one is configured, sees the request after its group is set and
        // before buildRequest runs, so its changes reach the OkHttp call.
        NetConfig.requestInterceptor?.interceptor(it)
        it.okHttpRequest.setKType(typeOf<String?>())
    }
    with(requestWrapper.request) {
        val newRequest = buildRequest()
        val rawCall = okHttpClient.newCall(newRequest)
        val response = rawCall.execute()
        try {
            return response.request.converter().onConvert(typeOf<String?>().javaType, response)
        } catch (e: Throwable) {
            // Cancellation and NetException keep their own type; anything else the converter
            // throws is wrapped in ConvertException carrying the response and the original cause.
            throw when (e) {
                is CancellationException, is NetException -> e
                // 其他异常统一包装为转换异常
                else -> ConvertException(
                    response,
                    "An unexpected error occurred in the converter",
                    cause = e
                )
            }
        }
    }
}
