/*
 * Fetches album info for encAlbumId, converts it to a snapshot album and opens the album manager
 * screen with it. The request runs in an async block on Dispatchers.IO, wrapped in NetDeferred and
 * awaited. The request's converter turns the response body into an AlbumInfoItem. Any Exception
 * thrown along the way is caught and logged, so the screen starts only after the fetch and mapping
 * both succeed.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.AlbumInfoItem
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.openAlbumInfo(encAlbumId: String) {
    try {
        val requestWrapper = AlbumApi.getAlbumInfo(encAlbumId)
        // Executes the request on IO and converts the response body
        val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            // Throws cancellation here if the scope was cancelled before the request is sent.
            coroutineContext.ensureActive()
            // Sets the context's CoroutineExceptionHandler, or null when there is none, as the
            // request's group.
            requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = requestWrapper.request
            // Lets the global interceptor change the request before it is built; this is skipped
            // when none is configured.
            NetConfig.requestInterceptor?.interceptor(request)
            // Records the expected result type on the OkHttp request so the converter can use it.
            request.okHttpRequest.setKType(typeOf<AlbumInfoItem>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            // Cancellation and NetException pass through unchanged. Any other converter error is
            // wrapped in a ConvertException that carries the response.
            try {
                response.request.converter()
                    .onConvert<AlbumInfoItem>(typeOf<AlbumInfoItem>().javaType, response) as AlbumInfoItem
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        val snapshotAlbum = result.toTravelSnapshotAlbum(encAlbumId)
        AlbumManagerActivity.start(snapshotAlbum)
    } catch (e: Exception) {
        LogUtils.e("getAlbumInfo", e)
    }
}
