/*
 * Executes a prepared NetRequestWrapper synchronously and converts the response into a
 * CollectionStaticsBean. It follows the same steps as queryCollectionNumRequest and
 * queryCollectionSettingRequest, and only the target type differs.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.bean.CollectionStaticsBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.queryCollectionStaticsRequest(requestWrapper: NetRequestWrapper<*>,): CollectionStaticsBean {
    ensureActive()
    requestWrapper.request.group = coroutineContext[CoroutineExceptionHandler]
    val request = requestWrapper.request
    // The global interceptor, when one is configured, runs before buildRequest, so any changes it
    // makes reach the built request.
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<CollectionStaticsBean>())
    val httpRequest = request.buildRequest()
    val response = request.okHttpClient.newCall(httpRequest).execute()
    return try {
        response.request.converter().onConvert(typeOf<CollectionStaticsBean>().javaType, response) as CollectionStaticsBean
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
