/*
 * Sends a delete request for the given images on the view model's scope and waits for it while the
 * blocking HTTP call runs on the IO dispatcher. On success it shows a success toast and then runs
 * the callback. Any other exception shows a failure toast and is logged, and the callback is
 * skipped.
 */
package com.peltaria.live.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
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

@OptIn(ExperimentalStdlibApi::class) fun AlbumManagerViewModel.removeImages(images: List<String>, callable: () -> Unit) {
    viewModelScope.launch {
        try {
            val requestWrapper = LiveApi.deleteImages(images)
            // 在 IO 线程同步执行请求，并用请求上的转换器解析响应
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = requestWrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                // The expected type is a nullable String and the converted value is discarded, so
                // only success or failure matters to the caller.
                request.okHttpRequest.setKType(typeOf<String?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            toast(R.string.live_action_delete_success)
            callable.invoke()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the view model scope ends the coroutine instead of
            // showing the failure toast.
            throw e
        } catch (e: Exception) {
            toast(R.string.live_action_delete_fail)
            LogUtils.e("deleteImages", e)
        }
    }
}
