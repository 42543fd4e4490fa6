/*
 * Builds a suspend block that runs the receipt printer template request synchronously on the
 * calling coroutine's thread and converts the response into LiveApi.ReceiptPrinterTemplateBean. It
 * first checks that the coroutine is still active, then passes the context's exception handler to
 * setGroup. Next it runs the global request interceptor when one is set and records the target
 * type before executing. Cancellation and network exceptions are rethrown unchanged; any other
 * converter failure is wrapped in a ConvertException that carries the response.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.api.LiveApi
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
internal fun NetRequestWrapper<*>.refreshPrinterAutoPrintStatusRequest(): suspend CoroutineScope.() -> LiveApi.ReceiptPrinterTemplateBean = {
    coroutineContext.ensureActive()
    request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val baseRequest = request
    NetConfig.requestInterceptor?.interceptor(baseRequest)
    baseRequest.okHttpRequest.setKType(typeOf<LiveApi.ReceiptPrinterTemplateBean>())
    val response = baseRequest.okHttpClient.newCall(baseRequest.buildRequest()).execute()
    try {
        response.request.converter().onConvert<LiveApi.ReceiptPrinterTemplateBean>(
            typeOf<LiveApi.ReceiptPrinterTemplateBean>().javaType,
            response
        ) as LiveApi.ReceiptPrinterTemplateBean
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
