/*
 * Loads the photo frame configuration for an album and stores it in the AlbumManagerViewModel
 * state. It runs the same IO-dispatched, synchronous OkHttp call and typed conversion as the image
 * detail loader, but targets PhotoFrameConfig and writes the result with setState instead of
 * calling back. Any exception from the request, the conversion or the state update is only logged,
 * so a failed load leaves photoFrameConfig at its previous value.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.PhotoFrameConfig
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
internal suspend fun AlbumManagerViewModel.loadPhotoFrameConfig(encAlbumId: String) {
    try {
        val request = LiveApi.getPhotoFrameInfo(encAlbumId)
        val response = coroutineScope {
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                // Executes the request on IO and converts the body to PhotoFrameConfig
                coroutineContext.ensureActive()
                request.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val baseRequest = request.request
                NetConfig.requestInterceptor?.interceptor(baseRequest)
                // The target type is attached to the request builder before buildRequest, so the
                // converter reached through okHttpResponse.request can read it.
                baseRequest.okHttpRequest.setKType(typeOf<PhotoFrameConfig>())
                val okHttpRequest = baseRequest.buildRequest()
                val okHttpResponse = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
                try {
                    okHttpResponse.request.converter()
                        .onConvert<PhotoFrameConfig>(typeOf<PhotoFrameConfig>().javaType, okHttpResponse) as PhotoFrameConfig
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    // NetException passes through unchanged. Anything else the converter throws
                    // becomes a ConvertException carrying the response, for example a
                    // ClassCastException when the converter returns another type.
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(okHttpResponse, "An unexpected error occurred in the converter", e)
                }
            }).await()
        }
        setState { copy(photoFrameConfig = response) }
    } catch (e: Exception) {
        LogUtils.e("getPhotoFrameInfo", e)
    }
}
