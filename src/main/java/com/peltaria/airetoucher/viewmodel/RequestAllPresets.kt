/*
 * Fetches all presets in the same way as the filter request but parses the body into an ArrayList
 * of AlbumPreSetBean. Callers get either the parsed list or an exception. Cancellation and
 * NetException pass through unchanged, and any other converter error is wrapped in
 * ConvertException.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.requestAllPresets(requestWrapper: NetRequestWrapper<*>): ArrayList<AlbumPreSetBean> {
    // Checks for cancellation first, so a cancelled coroutine never builds or sends this request.
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    // The interceptor runs after the group is set and before the type tag and the call, so any
    // changes it makes go into the built request.
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
    // Runs the call synchronously and blocks the current thread until a response arrives.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<ArrayList<AlbumPreSetBean>>(
                typeOf<ArrayList<AlbumPreSetBean>>().javaType,
                response
            ) as ArrayList<AlbumPreSetBean>
    } catch (e: CancellationException) {
        // Rethrowing CancellationException lets coroutine cancellation propagate normally.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is wrapped so callers see a network-layer error
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
