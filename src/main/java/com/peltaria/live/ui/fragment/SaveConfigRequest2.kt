/*
 * Sends the wrapped request within the caller's coroutine scope and returns its body decoded as
 * String?, after a cancellation check and any global interceptor.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

// Executes the wrapped request synchronously and converts the response body to a String.
class SaveConfigRequest2(
    private val requestWrapper: NetRequestWrapper<*>
) {

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun execute(coroutineScope: CoroutineScope): String? {
        // Fails fast with cancellation, before any network work, if the scope is no longer active.
        coroutineScope.coroutineContext.ensureActive()
        requestWrapper.request.setGroup(coroutineScope.coroutineContext[CoroutineExceptionHandler])
        val request = requestWrapper.request
        NetConfig.requestInterceptor?.interceptor(request)
        // Tags the request with String? so the converter knows which type to produce.
        request.okHttpRequest.setKType(typeOf<String?>())
        // This blocks the current thread, and errors from the call itself escape the try below
        // unwrapped.
        val response = request.okHttpClient.newCall(request.buildRequest()).execute()
        return try {
            response.request.converter().onConvert<Any>(typeOf<String?>().javaType, response) as String?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            // Cancellation and NetException are rethrown unchanged, so only other converter
            // failures become a ConvertException carrying the response.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
