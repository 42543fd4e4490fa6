/*
 * Fetches one AiRetoucherStatics by running the wrapped Net request synchronously inside a
 * coroutine and converting the body with the request's own converter. The steps run in a fixed
 * order: cancellation check, group tagging, global interceptor, expected-type tag, then the
 * blocking call, so the interceptor's edits and the type tag are in the request that gets built.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.lib_network.utils.NetRequestWrapper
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
suspend inline fun CoroutineScope.requestAiRetoucherStatics(requestWrapper: NetRequestWrapper<*>): AiRetoucherStatics {
    // Throws CancellationException if the coroutine is already cancelled, so no network call is
    // made for a finished job.
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<AiRetoucherStatics>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<AiRetoucherStatics>(typeOf<AiRetoucherStatics>().javaType, response) as AiRetoucherStatics
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        // Any other converter failure is reported as a conversion error
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
