/*
 * Executes a prepared request the same way as the category list loader, but converts the body to
 * an ArrayList of AlbumPreSetBean. The call blocks whatever thread the caller's context runs it
 * on, since no dispatcher is chosen here.
 */
package com.peltaria.live.ui.viewmodel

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

// Executes the request and converts the body to a list of AlbumPreSetBean
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.requestAlbumPreSetList(
    request: NetRequestWrapper<*>,
): ArrayList<AlbumPreSetBean> {
    coroutineContext.ensureActive()
    request.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val baseRequest = request.request
    NetConfig.requestInterceptor?.interceptor(baseRequest)
    // typeOf keeps the AlbumPreSetBean element type at runtime. The cast after onConvert only
    // checks ArrayList, so the element types depend on the converter.
    baseRequest.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
    val okHttpRequest = baseRequest.buildRequest()
    val okHttpResponse = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
    return try {
        okHttpResponse.request.converter()
            .onConvert<ArrayList<AlbumPreSetBean>>(typeOf<ArrayList<AlbumPreSetBean>>().javaType, okHttpResponse) as ArrayList<AlbumPreSetBean>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(okHttpResponse, "An unexpected error occurred in the converter", e)
    }
}
