/*
 * Runs one blocking HTTP call for a wrapped request and decodes the body into a list of
 * ImageCateBean. In order, it checks for cancellation, attaches the coroutine's exception handler
 * as the request group, and runs the global interceptor if one is set. It then records the target
 * type, executes the call synchronously and converts the response.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.ImageCateBean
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

internal suspend fun requestImageCateAsync(requestWrapper: NetRequestWrapper<*>): List<ImageCateBean> {
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)

    // typeOf keeps the full generic type, including the ImageCateBean element, and javaType passes
    // it on to the converter below.
    request.okHttpRequest.setKType(typeOf<List<ImageCateBean>>())
    // execute() blocks the calling thread, and loadImageCate calls this inside an async running on
    // Dispatchers.IO.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()

    try {
        return response.request.converter().onConvert(typeOf<List<ImageCateBean>>().javaType, response) as List<ImageCateBean>

    } catch (throwable: Throwable) {
        // 直接抛出的异常使用默认的捕获异常返回
        if (throwable is CancellationException) throw throwable
        // Cancellation and network exceptions pass through as they are, while anything else is
        // wrapped in a ConvertException with the response attached.
        if (throwable is NetException) throw throwable
        throw ConvertException(
            response,
            "An unexpected error occurred in the converter",
            throwable
        )
    }
}
