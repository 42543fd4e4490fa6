/*
 * Runs one prepared network request in the calling coroutine and converts the response body to a
 * nullable String. It follows the same steps as the generic requestAsync pipeline, but it neither
 * switches dispatcher nor wraps the result in a Deferred.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
internal fun CoroutineScope.createCollectionRequest(requestWrapper: NetRequestWrapper<*>): String? {
    coroutineContext.ensureActive()
    val request = requestWrapper.request
    request.setGroup(coroutineContext[CoroutineExceptionHandler.Key])
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<String?>())
    val okHttpRequest = request.buildRequest()
    // execute() blocks, so the caller's dispatcher thread waits for the whole round trip.
    val response = request.okHttpClient.newCall(okHttpRequest).execute()
    return try {
        response.request.converter()
            .onConvert<String?>(typeOf<String?>().javaType, response)
    } catch (e: Throwable) {
        // Cancellation and Net errors propagate unchanged; any other converter failure is wrapped
        // together with the response.
        when (e) {
            is CancellationException -> throw e
            is NetException -> throw e
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
