/*
 * Loads a CollectionCategoryResp by running the wrapper's request and decoding the reply with the
 * converter attached to the response's request. Cancellation and the library's NetException family
 * are rethrown as they are. Any other failure during conversion, including the final cast, is
 * reported as a ConvertException that carries the response.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.CollectionCategoryResp
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
public suspend fun requestCollectionCategory(reqTmp: NetRequestWrapper<*>): CollectionCategoryResp {
    coroutineContext.ensureActive()
    // Stores the coroutine's CoroutineExceptionHandler as the request's group, or null when the
    // context has none.
    reqTmp.request.group = coroutineContext[CoroutineExceptionHandler]
    NetConfig.requestInterceptor?.interceptor(reqTmp.request)
    reqTmp.request.okHttpRequest.setKType(typeOf<CollectionCategoryResp>())
    val raw = reqTmp.request.buildRequest()
    val response = reqTmp.request.okHttpClient.newCall(raw).execute()
    return try {
        response.request.converter.onConvert<CollectionCategoryResp>(typeOf<CollectionCategoryResp>().javaType, response) as CollectionCategoryResp
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
