/*
 * Runs one prepared request from a NetRequestWrapper on the IO dispatcher and returns its body
 * converted to a nullable String. The blocking OkHttp call runs inside async, which is wrapped in
 * NetDeferred and awaited. The caller therefore suspends until the converted value or an exception
 * arrives.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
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
private suspend fun CoroutineScope.setPicTopRequest(wrapper: NetRequestWrapper<*>): String? = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
    coroutineContext.ensureActive()
    wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = wrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // The KType is set on the request builder before buildRequest, so the built request that the
    // response carries back tells the converter which type to produce.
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
