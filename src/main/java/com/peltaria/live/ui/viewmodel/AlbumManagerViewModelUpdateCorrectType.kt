/*
 * Saves the correct type and then the preset type as two requests sent one after the other, each
 * run as a blocking OkHttp call in an async block on Dispatchers.IO and awaited through
 * NetDeferred. The preset request is built only once the correct-type response has converted
 * without error, so a failure in the first step skips the second. After both succeed, the callback
 * gets true and a save-success toast is shown. Cancellation is rethrown, while any other exception
 * reports false and is logged.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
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
 * 依次更新校正类型与预设类型
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.saveCorrectType(bean: SaveCorrectBean, presetBean: SavePreSetBean, callable: (Boolean) -> Unit) {
    try {
        val correctWrapper = AiRetoucherApi.updateCorrectType(bean)
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            correctWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = correctWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<String?>())
            // This is a blocking call, and the IO dispatcher keeps it off the caller's thread.
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                // NetException and cancellation propagate as they are, while other converter
                // errors become a ConvertException carrying the response.
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        // This line is reached only after the first await returns, so if the second request fails,
        // the correct-type update has already been sent even though false is reported.
        val presetWrapper = AiRetoucherApi.updatePresetType(presetBean)
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            presetWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = presetWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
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
        // The callback runs before the toast, and both happen only when neither await threw.
        callable.invoke(true)
        R.string.common_save_success.toast()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        callable.invoke(false)
        LogUtils.e("updateCorrectType", e)
    }
}
