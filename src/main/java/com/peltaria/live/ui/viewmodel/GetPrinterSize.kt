/*
 * Requests printer sizes for a list of ids and passes the converted list of strings to the
 * callback. The request from LiveApi goes through the global interceptor and is then executed
 * synchronously by OkHttp inside an IO async block that has its own SupervisorJob. The caller
 * suspends on await until the converter returns. Any exception, cancellation included, is only
 * logged, and the callback is not called.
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
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.loadPrinterSize(list: List<Long>, callable: (List<String>?) -> Unit?) {
    try {
        val current = LiveApi.getPrinterSize(
            list
        )
        // Executes the request on IO and converts the response body
        val launch = NetDeferred(
            async(Dispatchers.IO + SupervisorJob()) {
                // Aborts before any network work if the coroutine is already cancelled.
                coroutineContext.ensureActive()
                current.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = current.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<List<String>?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter()
                        .onConvert<List<String>>(typeOf<List<String>?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    // Other converter errors are wrapped with the response attached, while
                    // cancellation and NetException pass through unchanged above.
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }
        ).await()
        // Receives a non-null list here, though the parameter type allows null.
        callable.invoke(launch)
    } catch (e: Exception) {
        LogUtils.e("addAlbumCate", e)
    }
}
