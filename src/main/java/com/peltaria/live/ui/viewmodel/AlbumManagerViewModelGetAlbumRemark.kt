/*
 * Fetches the remark for the album given by encAlbumId on the view model's scope and hands it to
 * an optional callback. The blocking call runs on the IO dispatcher, and the converter's result
 * must be a non-null String. Any failure other than cancellation passes an empty string to the
 * callback and is logged, so a caller cannot tell a failure from an empty remark.
 */
package com.peltaria.live.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class) fun AlbumManagerViewModel.loadAlbumRemark(encAlbumId: String, callable: ((String) -> Unit)?) {
    viewModelScope.launch {
        try {
            val requestWrapper = LiveApi.getAlbumRemark(encAlbumId)
            // 在 IO 线程同步执行请求，并用请求上的转换器解析响应
            val res = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = requestWrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<String>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // If the converter returns null, the cast throws, and the generic catch below
                    // wraps the error in ConvertException, which ends in the failure branch.
                    response.request.converter().onConvert<String>(typeOf<String>().javaType, response) as String
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            // When callable is null the request still runs and the result is simply dropped.
            callable?.invoke(res)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            callable?.invoke("")
            LogUtils.e("getAlbumRemark", e)
        }
    }
}
