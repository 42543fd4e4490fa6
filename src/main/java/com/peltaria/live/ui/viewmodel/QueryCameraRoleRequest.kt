/*
 * Performs one blocking request and converts the response into a list of CameraRoleBean. The steps
 * run in a fixed order: cancellation check, exception-handler group, global interceptor, expected
 * type on the OkHttp request, synchronous execution and conversion.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.CameraRoleBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class) internal suspend fun CoroutineScope.queryCameraRoleRequest(netRequestWrapper: NetRequestWrapper<*>): List<CameraRoleBean> {
    // Throws CancellationException before any network work if the job is already cancelled.
    coroutineContext.ensureActive()
    // The handler lookup yields null when the context carries no CoroutineExceptionHandler.
    netRequestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = netRequestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<List<CameraRoleBean>>())
    val okRequest = request.buildRequest()
    val okResponse = request.okHttpClient.newCall(okRequest).execute()
    return try {
        // At runtime the cast checks only that the result is a List; the element type is left to
        // the converter.
        okResponse.request.converter().onConvert(typeOf<List<CameraRoleBean>>().javaType, okResponse) as List<CameraRoleBean>
    } catch (e: Throwable) {
        when (e) {
            is CancellationException, is NetException -> throw e
            else -> throw ConvertException(okResponse, "An unexpected error occurred in the converter", e)
        }
    }
}
