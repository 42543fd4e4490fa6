/*
 * Executes the wrapped request from inside a coroutine and converts the response into an ArrayList
 * of album presets. The optional global interceptor runs before the target type is set and the
 * call is built, so its changes reach the request that is sent.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * 请求相册预设
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun requestAlbumPresets(requestWrapper: NetRequestWrapper<*>): ArrayList<AlbumPreSetBean> {
    val context = currentCoroutineContext()
    context.ensureActive()
    requestWrapper.request.setGroup(context[CoroutineExceptionHandler])
    val request = requestWrapper.request
    // Applied before buildRequest, so any changes it makes become part of the built call.
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    // Cancellation and network errors are rethrown unchanged. Any other converter failure is
    // wrapped in a ConvertException that keeps the response.
    try {
        return response.request.converter().onConvert<ArrayList<AlbumPreSetBean>>(
            typeOf<ArrayList<AlbumPreSetBean>>().javaType, response
        ) as ArrayList<AlbumPreSetBean>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
