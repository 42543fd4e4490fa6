/*
 * Deletes an album through LiveApi and calls the optional callback once the server call completes
 * without an exception. The request goes through the same steps as the other album calls: a
 * cancellation check, the exception-handler group, the global interceptor, Boolean as the expected
 * type, a blocking execute on the IO dispatcher, and conversion.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
suspend fun AlbumManagerViewModel.removeAlbum(albumId: String, callable: (() -> Unit)?) {
    coroutineScope {
        try {
            val wrapper = LiveApi.deleteAlbum(albumId)
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                // Attaches the coroutine's CoroutineExceptionHandler, which may be null, as the
                // request's group.
                wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = wrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<Boolean>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // The converted Boolean is discarded after await(); only whether conversion
                    // threw decides whether the callback runs.
                    response.request.converter.onConvert<Boolean>(typeOf<Boolean>().javaType, response) as Boolean
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            callable?.invoke()
        } catch (e: Exception) {
            // On any failure the callback is not invoked; the exception is only logged.
            LogUtils.e("deleteAlbum", e)
        }
    }
}
