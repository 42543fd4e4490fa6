/*
 * Runs the give-history request synchronously on the caller's thread and returns the body
 * converted to AlbumGiveHistoryRes. The caller must call it from a thread where blocking is
 * allowed. The receiver scope supplies the context that is checked for cancellation and the
 * exception handler that is set as the request's group.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.AlbumGiveHistoryRes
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
 * 在当前协程作用域内同步执行赠送记录请求，并解析为 [AlbumGiveHistoryRes]
 */
@OptIn(ExperimentalStdlibApi::class) fun CoroutineScope.giveHistoryRequest(requestWrapper: NetRequestWrapper<*>): AlbumGiveHistoryRes {
    // Cancellation of the scope is checked once here, before the call is sent.
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<AlbumGiveHistoryRes>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<AlbumGiveHistoryRes>(typeOf<AlbumGiveHistoryRes>().javaType, response) as AlbumGiveHistoryRes
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
