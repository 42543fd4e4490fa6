/*
 * Sends a print request and converts the reply to a nullable Boolean. It follows the same sequence
 * as the list helpers: check cancellation, set the group, intercept, set the type, execute and
 * convert.
 */
package com.peltaria.live.ui.widget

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

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.requestPrintResult(requestWrapper: NetRequestWrapper<*>): Boolean? {
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // The nullable type lets the converter yield null, which is returned as is without any cast.
    request.okHttpRequest.setKType(typeOf<Boolean?>())
    val okHttpRequest = request.buildRequest()
    val response = request.okHttpClient.newCall(okHttpRequest).execute()
    try {
        return response.request.converter()
            .onConvert<Boolean>(typeOf<Boolean?>().javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Errors that are neither cancellation nor network exceptions are rewrapped, so callers
        // only ever see library exception types.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
