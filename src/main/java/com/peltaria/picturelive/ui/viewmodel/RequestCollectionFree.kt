/*
 * Runs a wrapped network request synchronously and returns whatever the converter produces for an
 * Any? target, which may be null. The steps are a cancellation check, group setup, the optional
 * global interceptor, then a blocking execute and conversion.
 */
package com.peltaria.picturelive.ui.viewmodel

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

/**
 * Executes the wrapped request synchronously; the converted body may be null.
 */
@OptIn(ExperimentalStdlibApi::class)
public suspend fun CoroutineScope.requestCollectionFree(requestWrapper: NetRequestWrapper<*>): Any? {
    // Throws at once if the coroutine is already cancelled, so no call is made.
    this.coroutineContext.ensureActive()
    requestWrapper.request.setGroup(this.coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<Any?>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        // No cast follows, so a null or any object the converter builds is returned to the caller
        // unchanged.
        return response.request.converter().onConvert<Any?>(typeOf<Any?>().javaType, response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
