/*
 * Runs a wrapped Net request inside a coroutine and converts the response to T with the request's
 * converter. Because T is reified, its full Kotlin type is attached to the request and handed to
 * the converter as a Java type.
 */
package com.peltaria.live.ui.fragment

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
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

// For converter to work correctly, using reified to avoid type erasure
@OptIn(ExperimentalStdlibApi::class)
suspend inline fun <reified T> NetRequestWrapper<T>.execute(): T {
    val context = currentCoroutineContext()
    // Throws CancellationException before any network work if the coroutine has already been
    // cancelled.
    context.ensureActive()
    request.setGroup(context[CoroutineExceptionHandler])
    // Apply interceptor and build request
    val realRequest = request.apply {
        NetConfig.requestInterceptor?.interceptor(this)
        okHttpRequest.setKType(typeOf<T>())
    }
    val okHttpRequest = realRequest.buildRequest()
    // OkHttp's execute blocks the calling thread until the response arrives.
    val response = realRequest.okHttpClient.newCall(okHttpRequest).execute()
    
    return try {
        @Suppress("UNCHECKED_CAST")
        response.request.converter().onConvert<T>(typeOf<T>().javaType, response) as T
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(
            response,
            "An unexpected error occurred in the converter", e
        )
    }
}
