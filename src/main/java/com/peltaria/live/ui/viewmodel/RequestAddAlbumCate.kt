/*
 * Sends a network request synchronously from a coroutine and converts the response to a nullable
 * Long. Cancellation and network exceptions are rethrown unchanged, and any other converter
 * failure is wrapped in ConvertException.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import com.drake.net.request.converter

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.requestAddAlbumCate(requestWrapper: NetRequestWrapper<*>): Long? {
    // Throws CancellationException before any work if the scope is already cancelled.
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // Attaches the nullable Long type to the request before it is built.
    request.okHttpRequest.setKType(typeOf<Long?>())
    val okHttpRequest = request.buildRequest()
    // OkHttp's execute() blocks the calling thread until a response arrives, rather than
    // suspending.
    val response = request.okHttpClient.newCall(okHttpRequest).execute()
    try {
        return response.request.converter().onConvert<Long>(typeOf<Long?>().javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is wrapped so callers only see network exceptions
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
