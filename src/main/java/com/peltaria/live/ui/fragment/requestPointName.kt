/*
 * Requests a single String value with the same sequence as the other request helpers in this
 * package: check cancellation, prepare the request, execute it synchronously, then convert.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
public suspend fun requestPointName(reqTmp: NetRequestWrapper<*>): String {
    coroutineContext.ensureActive()
    reqTmp.request.group = coroutineContext[CoroutineExceptionHandler]
    NetConfig.requestInterceptor?.interceptor(reqTmp.request)
    reqTmp.request.okHttpRequest.setKType(typeOf<String>())
    val raw = reqTmp.request.buildRequest()
    val response = reqTmp.request.okHttpClient.newCall(raw).execute()
    return try {
        // The result is cast to a non-null String, so a null or non-String value throws inside the
        // try and surfaces as a ConvertException.
        response.request.converter.onConvert<String>(typeOf<String>().javaType, response) as String
    } catch (e: CancellationException) {
        // On the JVM, coroutine cancellation uses java.util.concurrent.CancellationException, so
        // this branch lets cancellation propagate instead of being wrapped below.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
