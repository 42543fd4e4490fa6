/*
 * Submits a print request from LiveApi and reports the outcome through an optional callback that
 * takes a success flag and an optional parsed error. The body is converted as Any and discarded,
 * so success only means the call and its conversion finished without throwing. On failure the
 * error is logged first. Only a ResponseException tagged 407012 has its message parsed into an
 * AlbumPrinterErrorRes, and every other failure passes null.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumPrinterErrorRes
import com.peltaria.live.bean.AlbumPrinterReq
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.google.gson.Gson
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
 * 请求打印，结果通过 callable 回调；错误码 407012 时回调解析后的错误信息
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.submitPrint(mBean: AlbumPrinterReq, callable: ((Boolean, AlbumPrinterErrorRes?) -> Unit)?) {
    try {
        val wrapper = LiveApi.requestPrint(mBean)
        // The blocking execute runs on Dispatchers.IO, and ensureActive first throws if the
        // coroutine is already cancelled, so no call is made after cancellation.
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            // 挂起请求，直到请求成功或出现任意异常
            coroutineContext.ensureActive()
            wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = wrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<Any>())
            val newRequest = request.buildRequest()
            val response = request.okHttpClient.newCall(newRequest).execute()
            try {
                // Cancellation and NetException subclasses pass through unchanged, while any other
                // converter failure is wrapped in a ConvertException that keeps the response.
                response.request.converter().onConvert<Any>(typeOf<Any>().javaType, response) as Any
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        callable?.invoke(true, null)
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than reported, so the callback never treats a cancelled
        // request as a failure.
        throw e
    } catch (e: Exception) {
        LogUtils.e("requestPrint", e)
        if (e is ResponseException) {
            if (e.tag == "407012") {
                val systemInfoRes = Gson().fromJson(e.message, AlbumPrinterErrorRes::class.java)
                callable?.invoke(false, systemInfoRes)
            } else {
                callable?.invoke(false, null)
            }
        } else {
            callable?.invoke(false, null)
        }
    }
}
