/*
 * Sends a preset-type update through AiRetoucherApi and then refreshes the view model. The HTTP
 * call runs synchronously on the IO dispatcher, and its body is converted to String?. Success
 * clears loading, sets querySuccess true and reloads data using the bean's albumId and the current
 * retoucher type. Any Exception clears loading and sets querySuccess false.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

/**
 * The opt-in is needed because javaType on typeOf is experimental.
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.requestPresetTypeUpdate(
    viewModel: AiRetoucherConfigViewModel,
    bean: SavePreSetBean
) {
    try {
        // 调用修改 预设类型
        val wrapper = AiRetoucherApi.updatePresetType(bean)
        // The explicit SupervisorJob becomes the parent of this async job, so a failure inside it
        // surfaces at await() instead of cancelling the calling scope.
        val deferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = wrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            // Records String? as the expected result type before the OkHttp request is built.
            request.okHttpRequest.setKType(typeOf<String?>())
            val okHttpRequest = request.buildRequest()
            // execute() blocks the thread, which is why this work runs on Dispatchers.IO.
            val response = request.okHttpClient.newCall(okHttpRequest).execute()
            // Convert the response body with the converter bound to the request
            try {
                response.request.converter().onConvert<String?>(typeOf<String?>().javaType, response)
            } catch (e: CancellationException) {
                // Cancellation and NetException pass through unchanged; any other converter
                // failure is wrapped with the response in ConvertException.
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        })
        // await() rethrows any failure from the request or conversion into the outer catch.
        deferred.await()
        viewModel.setState {
            copy(showLoading = false, querySuccess = true)
        }
        viewModel.withState {
            viewModel.initAllData(bean.albumId,it.aiRetoucherType.type)
        }
    } catch (e: Exception) {
        viewModel.setState {
            copy(showLoading = false, querySuccess = false)
        }
    }
}
