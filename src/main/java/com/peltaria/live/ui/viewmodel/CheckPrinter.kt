/*
 * Fetches printer status for the given contentList and hands the parsed list to a callback.
 * LiveApi supplies the request, which is sent with a blocking call on the IO dispatcher under a
 * separate SupervisorJob. The response is converted to List<PhotoPrinterStatus> and awaited. On
 * any exception the error is only logged, and the callback is not called.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.PhotoPrinterStatus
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
suspend fun AlbumManagerViewModel.loadPrinterStatus(contentList: List<Long>, callable: (List<PhotoPrinterStatus>) -> Unit) {
    coroutineScope {
        try {
            val wrapper = LiveApi.checkPrintStatus(contentList)
            val data = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = wrapper.request
                // The global interceptor, if one is set, runs before the type is recorded and the
                // call is built, so its changes reach the sent request.
                NetConfig.requestInterceptor?.interceptor(request)
                // Records the expected result type on the request, matching the type the converter
                // is asked for below.
                request.okHttpRequest.setKType(typeOf<List<PhotoPrinterStatus>>())
                // execute() blocks the calling thread, which is why this block runs on
                // Dispatchers.IO.
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // A converter failure other than cancellation or NetException is rethrown as
                    // ConvertException with the response attached.
                    response.request.converter.onConvert<List<PhotoPrinterStatus>>(
                        typeOf<List<PhotoPrinterStatus>>().javaType, response
                    ) as List<PhotoPrinterStatus>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            callable.invoke(data)
        } catch (e: Exception) {
            // Failures are only logged under this tag, and the callback is skipped.
            LogUtils.e("addAlbumCate", e)
        }
    }
}
