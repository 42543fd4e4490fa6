/*
 * Executes a prepared NetRequestWrapper on the calling thread and converts the response into a
 * Long.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.queryCollectionNumRequest(requestWrapper: NetRequestWrapper<*>,): Long {
    ensureActive()
    // The request's group is set to the context's CoroutineExceptionHandler, which is null when
    // none is installed.
    requestWrapper.request.group = coroutineContext[CoroutineExceptionHandler]
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<Long>())
    val httpRequest = request.buildRequest()
    // execute blocks the current thread until the server responds.
    val response = request.okHttpClient.newCall(httpRequest).execute()
    return try {
        response.request.converter().onConvert(typeOf<Long>().javaType, response) as Long
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
