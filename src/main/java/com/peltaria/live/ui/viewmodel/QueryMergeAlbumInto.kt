/*
 * Queries the merge-album value for encAlbumId and reports it through callable. The request runs
 * on Dispatchers.IO inside an async block wrapped by NetDeferred and is awaited. The converter
 * turns the body into a String?. Cancellation is rethrown without calling callable. Every other
 * Exception ends in callable(null), so callable runs at most once per call.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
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
internal suspend fun CoroutineScope.queryMergeAlbumInto(
    encAlbumId: String,
    callable: (String?) -> Unit
) {
    val result = try {
        val requestWrapper = LiveApi.queryMergeAlbum(encAlbumId)
        // Executes the request on IO and converts the response body
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = requestWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            // The nullable target type allows the converter to return null on success, so a null
            // passed to callable does not by itself mean the request failed.
            request.okHttpRequest.setKType(typeOf<String?>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter()
                    .onConvert<String?>(typeOf<String?>().javaType, response) as String?
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
    } catch (e: CancellationException) {
        // Rethrowing stops a cancelled query from being reported to callable as a failure.
        throw e
    } catch (e: Exception) {
        // On any request failure, callable receives null before the error is logged.
        callable(null)
        LogUtils.e("queryMergeAlbum", e)
        return
    }
    // This is reached only when the request and conversion succeed.
    callable(result)

}
