/*
 * Runs a print-check status request inside a coroutine and converts the response body to a list of
 * printer statuses. The request is tagged with the scope's exception handler and passed through
 * the global interceptor if one is set. It is then given its target type, built and executed on
 * the calling thread.
 */
package com.peltaria.live.ui.widget

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.PhotoPrinterStatus
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.requestPrintCheckStatuses(requestWrapper: NetRequestWrapper<*>): List<PhotoPrinterStatus> {
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<List<PhotoPrinterStatus>>())
    val okHttpRequest = request.buildRequest()
    // execute() blocks the current thread until the response arrives, so callers must already be
    // on a background dispatcher.
    val response = request.okHttpClient.newCall(okHttpRequest).execute()
    try {
        return response.request.converter()
            .onConvert<List<PhotoPrinterStatus>>(typeOf<List<PhotoPrinterStatus>>().javaType, response) as List<PhotoPrinterStatus>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Cancellation and the library's own network errors propagate unchanged, while any other
        // converter failure is wrapped in a ConvertException that keeps the response.
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
