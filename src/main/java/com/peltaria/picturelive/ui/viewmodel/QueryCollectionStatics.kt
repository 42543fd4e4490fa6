/*
 * Fetches collection statistics and passes them to an optional callback. queryCollectionStatics
 * builds the request from AlbumSettingApi, runs QueryCollectionStaticsRequestAsync in an async
 * block on the IO dispatcher and awaits it. That function prepares the request, executes it
 * synchronously and converts the body into CollectionStaticsBean. Errors it throws come back
 * through await, so the caller's catch decides what the callback receives.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.bean.CollectionStaticsBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

/**
 * 查询收藏统计数据
 */
suspend fun CoroutineScope.queryCollectionStatics(
    callback: ((CollectionStaticsBean?) -> Unit)?
) {
    try {
        val request = AlbumSettingApi.queryCollectionStatics()
        // The new SupervisorJob becomes the parent of this async in place of the scope's job, so a
        // failing request does not cancel the caller's scope; its exception is rethrown by await
        // instead.
        val data = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            QueryCollectionStaticsRequestAsync(request)
        }).await()
        callback?.invoke(data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Cancellation is rethrown above; callers get null for every other failure.
        LogUtils.e(e.toString())
        callback?.invoke(null)
    }
}

suspend fun QueryCollectionStaticsRequestAsync(
    requestWrapper: NetRequestWrapper<*>
): CollectionStaticsBean? {
    // Throws if the coroutine is already cancelled, before any request setup or network call.
    coroutineContext.ensureActive()
    requestWrapper.request.also {
        it.setGroup(coroutineContext[CoroutineExceptionHandler.Key])
        NetConfig.requestInterceptor?.interceptor(it)
        it.okHttpRequest.setKType(typeOf<CollectionStaticsBean?>())
    }
    with(requestWrapper.request) {
        val newRequest = buildRequest()
        val rawCall = okHttpClient.newCall(newRequest)
        // execute blocks the current thread until the response arrives, which is why the caller
        // runs this on Dispatchers.IO.
        val response = rawCall.execute()
        try {
            return response.request.converter()
                .onConvert(typeOf<CollectionStaticsBean?>().javaType, response)
        } catch (e: Throwable) {
            throw when (e) {
                is CancellationException, is NetException -> e
                // 其他异常统一包装为转换异常
                else -> ConvertException(
                    response,
                    "An unexpected error occurred in the converter",
                    cause = e
                )
            }
        }
    }
}
