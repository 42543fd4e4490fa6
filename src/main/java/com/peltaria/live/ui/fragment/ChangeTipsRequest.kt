/*
 * Runs a prepared network request inside the calling coroutine and converts the response body to a
 * nullable String. It checks for cancellation, tags the request with the coroutine's exception
 * handler, applies the global request interceptor, then builds the call and executes it on the
 * current thread.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
suspend fun changeTips(requestWrapper: NetRequestWrapper<*>) : String? {
    val context = coroutineContext
    // Throws at once if the coroutine is already cancelled, so no request is sent.
    context.ensureActive()
    // The context lookup gives null when the coroutine has no CoroutineExceptionHandler.
    requestWrapper.request.setGroup(context[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<String?>())
    val okHttpRequest = request.buildRequest()
    // OkHttp's execute() blocks the calling thread until the response arrives.
    val response = request.okHttpClient.newCall(okHttpRequest).execute()
    return try {
        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
