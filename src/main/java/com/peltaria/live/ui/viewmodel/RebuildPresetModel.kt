/*
 * Sends the rebuild-preset request from LiveApi and reports only success or failure through an
 * optional callback, discarding the converted String body. The request is built, intercepted,
 * executed on the IO dispatcher and converted inside async. Awaiting it either returns normally,
 * which gives true, or throws, which gives false after the error is logged.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ImageRebuildModelReq
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 重建预设，结果通过 callable 回调
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.rebuildPresetModel(mBean: ImageRebuildModelReq, callable: ((Boolean) -> Unit)?) {
    try {
        val wrapper = LiveApi.rebuildPreset(mBean)
        // The async job's parent is a fresh SupervisorJob rather than the scope's job, so a failed
        // request does not cancel the calling scope. Its exception reaches this function through
        // the await instead.
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            // 挂起请求，直到请求成功或出现任意异常
            coroutineContext.ensureActive()
            wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = wrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<String?>())
            val newRequest = request.buildRequest()
            val response = request.okHttpClient.newCall(newRequest).execute()
            try {
                response.request.converter().onConvert<String>(typeOf<String?>().javaType, response) as String?
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        // This call sits inside the try, so an Exception thrown by the callback itself is caught
        // below, and the callback is then invoked a second time with false.
        callable?.invoke(true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Cancellation is rethrown above, so every request failure reports false.
        callable?.invoke(false)
        LogUtils.e("rebuildPreset", e)
    }
}
