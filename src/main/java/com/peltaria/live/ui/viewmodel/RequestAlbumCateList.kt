/*
 * Runs a prepared network request on the caller's thread and returns its body converted to a list
 * of AlbumCateBean. The steps match the single-item loaders: cancellation check, group tagging,
 * optional global interceptor, target type, build, synchronous execute, then conversion with
 * non-network errors wrapped in ConvertException. Nothing else is caught, so IO and conversion
 * failures propagate to the caller.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

// Executes the request and converts the body to a list of AlbumCateBean
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.requestAlbumCateList(
    request: NetRequestWrapper<*>,
): List<AlbumCateBean> {
    // coroutineContext here is the receiver scope's context, so a cancelled scope aborts before
    // any network work.
    coroutineContext.ensureActive()
    request.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val baseRequest = request.request
    NetConfig.requestInterceptor?.interceptor(baseRequest)
    baseRequest.okHttpRequest.setKType(typeOf<List<AlbumCateBean>>())
    val okHttpRequest = baseRequest.buildRequest()
    val okHttpResponse = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
    return try {
        okHttpResponse.request.converter()
            .onConvert<List<AlbumCateBean>>(typeOf<List<AlbumCateBean>>().javaType, okHttpResponse) as List<AlbumCateBean>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(okHttpResponse, "An unexpected error occurred in the converter", e)
    }
}
