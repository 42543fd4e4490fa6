/*
 * Sends a prepared request on the calling thread and yields its body as a nullable Long using the
 * request's own converter. createAlbumCate and batchPublicPhotos call it inside an IO async.
 */
package com.peltaria.live.ui.viewmodel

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

// Executes the wrapped request synchronously and converts the response body to a Long
@OptIn(ExperimentalStdlibApi::class)
internal fun CoroutineScope.requestLong(requestWrapper: NetRequestWrapper<*>): Long? {
    // Throws before any network work if the coroutine is already cancelled.
    coroutineContext.ensureActive()
    // The context's CoroutineExceptionHandler, possibly null, becomes the request's group.
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // Records the expected result type on the request so the converter can read it.
    request.okHttpRequest.setKType(typeOf<Long?>())
    // execute() blocks the thread, so this must not run on the main thread.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert<Long>(typeOf<Long?>().javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter error is wrapped together with the response. Cancellation and
        // NetException pass through unchanged.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
