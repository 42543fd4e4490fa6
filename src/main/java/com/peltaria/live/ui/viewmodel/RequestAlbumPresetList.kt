/*
 * Loads a list of AlbumPreSetBean through the same flow as the other request helpers here. The
 * wrapped request is tagged with the coroutine's exception handler, passed through the global
 * interceptor, marked with the expected list type, executed synchronously with OkHttp, and its
 * response converted.
 */
package com.peltaria.live.ui.viewmodel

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
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend inline fun CoroutineScope.requestAlbumPresetList(requestWrapper: NetRequestWrapper<*>): ArrayList<AlbumPreSetBean> {
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // typeOf keeps the element type AlbumPreSetBean, which a plain ArrayList class reference would
    // lose.
    request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<ArrayList<AlbumPreSetBean>>(typeOf<ArrayList<AlbumPreSetBean>>().javaType, response) as ArrayList<AlbumPreSetBean>
    } catch (e: CancellationException) {
        // Cancellation and Net's own errors pass through unchanged, and only other failures are
        // wrapped, so callers still see the original NetException subtype.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is reported as a conversion error
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
