/*
 * Sends the set-top request for one album item and reports the outcome through an optional
 * callback. The request is built first. It then runs as a blocking OkHttp call inside an async
 * block on Dispatchers.IO, wrapped in NetDeferred and awaited, so the caller suspends until the
 * response is converted. Cancellation is rethrown, and any other exception reports false and is
 * logged.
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

/**
 * 指定图片置顶
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.savePicTop(encAlbumContentId: String, callable: ((Boolean) -> Unit)?) {
    try {
        val wrapper = LiveApi.picSetTop(encAlbumContentId)
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = wrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<String?>())
            // execute() blocks the thread, which is why the block runs on Dispatchers.IO.
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                // The converted String is discarded, because only whether conversion throws
                // matters here.
                response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
            } catch (e: CancellationException) {
                // Cancellation and NetException pass through unchanged, while any other converter
                // failure is wrapped in a ConvertException with the response attached.
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        callable?.invoke(true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        callable?.invoke(false)
        LogUtils.e("queryImageCate", e)
    }
}
