/*
 * Runs one blocking HTTP call for a wrapped request and decodes the body into a CorrectImgList. In
 * order, it checks for cancellation, attaches the coroutine's exception handler as the request
 * group, and runs the global interceptor if one is set. It then records the target type, executes
 * the call synchronously and converts the response with the request's converter.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.api.CorrectImgList
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

internal suspend fun requestCorrectStatusAsync( requestWrapper: NetRequestWrapper<*>): CorrectImgList {
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)

    request.okHttpRequest.setKType(typeOf<CorrectImgList>())
    // execute() blocks the calling thread, and loadCorrectStatus calls this inside an async
    // running on Dispatchers.IO.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()

    try {
        return response.request.converter().onConvert(typeOf<CorrectImgList>().javaType, response) as CorrectImgList

    } catch (throwable: Throwable) {
        // 直接抛出的异常使用默认的捕获异常返回
        if (throwable is CancellationException) throw throwable
        // Cancellation and network exceptions pass through unchanged, while any other converter
        // failure is wrapped in a ConvertException that carries the response.
        if (throwable is NetException) throw throwable
        throw ConvertException(
            response,
            "An unexpected error occurred in the converter",
            throwable
        )
    }
}
