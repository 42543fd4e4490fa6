/*
 * Asks the server whether an album accepts uploads and reports the outcome to an optional callback
 * as a success flag plus an error message. LiveApi builds the request; it is then sent with a
 * blocking call on the IO dispatcher, converted to Boolean and awaited. Whatever happens, the view
 * model's state is reset to CheckAlbumCanUploadFalse afterwards.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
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
suspend fun AlbumManagerViewModel.checkUploadPermission(albumId: String, callable: ((Boolean, String?) -> Unit)?) {
    coroutineScope {
        try {
            val wrapper = LiveApi.checkAlbumCanUpload(albumId)
            // The request runs on IO under its own supervisor, so a failure surfaces only through await()
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                // Stops before sending if the coroutine was already cancelled.
                coroutineContext.ensureActive()
                wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = wrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<Boolean>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // Cancellation and NetException pass through unchanged; any other converter
                    // failure is wrapped in ConvertException carrying the response.
                    response.request.converter().onConvert<Boolean>(typeOf<Boolean>().javaType, response) as Boolean
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            // The awaited Boolean is not read, so the callback gets true whenever await() returns
            // without throwing.
            callable?.invoke(true, null)
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch, so cancellation neither calls the callback nor
            // gets logged.
            throw e
        } catch (e: Exception) {
            // ResponseException messages are passed through as-is; every other failure gets a
            // fixed fallback message.
            callable?.invoke(false, if (e is ResponseException) e.message else "上传校验失败，请稍后重试")
            LogUtils.e("checkAlbumCanUpload", e)
        } finally {
            // Runs after success, failure and cancellation alike.
            setState(CheckAlbumCanUploadFalse)
        }
    }
}
