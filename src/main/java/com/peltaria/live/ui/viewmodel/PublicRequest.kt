/*
 * Executes a wrapped request synchronously and converts its response to a nullable Long, following
 * the same steps as the other request helpers: check cancellation, attach the exception handler,
 * run the global interceptor, record the type, then execute. publicPhoto calls it on
 * Dispatchers.IO.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class) internal suspend fun CoroutineScope.publicRequest(netRequestWrapper: NetRequestWrapper<*>): Long? {
    coroutineContext.ensureActive()
    netRequestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = netRequestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // The nullable type lets a converter result of null come back as null instead of failing the
    // cast.
    request.okHttpRequest.setKType(typeOf<Long?>())
    val okRequest = request.buildRequest()
    // execute() blocks until the response arrives, so the caller's dispatcher decides which thread
    // waits.
    val okResponse = request.okHttpClient.newCall(okRequest).execute()
    return try {
        okResponse.request.converter().onConvert(typeOf<Long?>().javaType, okResponse) as Long?
    } catch (e: Throwable) {
        when (e) {
            is CancellationException, is NetException -> throw e
            else -> throw ConvertException(okResponse, "An unexpected error occurred in the converter", e)
        }
    }
}
