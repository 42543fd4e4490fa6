/*
 * Runs one synchronous HTTP exchange for an already-configured request and turns the body into an
 * Album.AlbumLiveInfo. The steps go in a fixed order: a cancellation check, tagging the request
 * with the coroutine's exception handler, the optional global interceptor, recording the expected
 * type, building and executing the OkHttp call, then conversion. Only conversion failures are
 * wrapped; cancellation and NetException pass through unchanged.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
public suspend fun requestAlbumLiveInfo(reqTmp: NetRequestWrapper<*>): Album.AlbumLiveInfo {
    // Throws a CancellationException before any network work if the calling coroutine is already
    // cancelled.
    coroutineContext.ensureActive()
    reqTmp.request.group = coroutineContext[CoroutineExceptionHandler]
    NetConfig.requestInterceptor?.interceptor(reqTmp.request)
    reqTmp.request.okHttpRequest.setKType(typeOf<Album.AlbumLiveInfo>())
    val raw = reqTmp.request.buildRequest()
    val response = reqTmp.request.okHttpClient.newCall(raw).execute()
    return try {
        response.request.converter.onConvert<Album.AlbumLiveInfo>(typeOf<Album.AlbumLiveInfo>().javaType, response) as Album.AlbumLiveInfo
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
