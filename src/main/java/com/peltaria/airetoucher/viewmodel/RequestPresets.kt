/*
 * Runs the preset-list HTTP call synchronously on the calling coroutine and converts the response
 * body into an ArrayList of AlbumPreSetBean. invoke checks that the scope is still active, then
 * uses the scope's exception handler as the request group. Next the global interceptor can adjust
 * the request, the target type is attached, and the call executes before the request's converter
 * parses the response.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean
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
 * 同步执行预设列表请求，并将响应解析为预设列表
 */
class RequestPresets(private val requestWrapper: NetRequestWrapper<*>) :
    suspend (CoroutineScope) -> ArrayList<AlbumPreSetBean> {
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun invoke(scope: CoroutineScope): ArrayList<AlbumPreSetBean> {
        // Throws CancellationException if the scope is already cancelled, so no network call
        // starts.
        scope.coroutineContext.ensureActive()
        requestWrapper.request.setGroup(scope.coroutineContext[CoroutineExceptionHandler])
        val request = requestWrapper.request
        NetConfig.requestInterceptor?.interceptor(request)
        // Set before buildRequest() so the built request carries the target type.
        request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
        val okHttpRequest = request.buildRequest()
        // execute() blocks the current thread until the response arrives.
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        return try {
            response.request.converter().onConvert<ArrayList<AlbumPreSetBean>>(
                typeOf<ArrayList<AlbumPreSetBean>>().javaType,
                response
            ) as ArrayList<AlbumPreSetBean>
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            // Any other converter failure becomes a ConvertException that keeps the response;
            // cancellation and NetException pass through unchanged.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
