/*
 * Fetches one image detail for an album and content id pair and hands it to a callback rather than
 * returning it. LiveApi builds the request, which then runs on the IO dispatcher as a synchronous
 * OkHttp call, and its body is converted to ImagePicDetailItem. Converter errors other than
 * cancellation and NetException are wrapped in ConvertException. The outer handler turns any
 * failure other than cancellation into a null callback plus a log entry.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ImagePicDetailItem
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
internal suspend fun loadImagePicDetail(
    encAlbumId: String,
    encContentId: String,
    queryOriginal: Boolean,
    callable: ((ImagePicDetailItem?) -> Unit)?,
) {
    try {
        val request = LiveApi.getImagePicDetail(encAlbumId, encContentId, queryOriginal)
        val response = coroutineScope {
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                // Executes the request on IO and converts the body to ImagePicDetailItem
                coroutineContext.ensureActive()
                // Tags the request with the context's exception handler, which is null when none
                // is installed.
                request.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val baseRequest = request.request
                // The optional global interceptor runs before buildRequest so that its changes
                // reach the built OkHttp request.
                NetConfig.requestInterceptor?.interceptor(baseRequest)
                baseRequest.okHttpRequest.setKType(typeOf<ImagePicDetailItem>())
                val okHttpRequest = baseRequest.buildRequest()
                // execute blocks its thread, which is why this block runs on Dispatchers.IO.
                // Network IOExceptions thrown here are outside the converter try and reach the
                // outer catch.
                val okHttpResponse = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
                try {
                    okHttpResponse.request.converter()
                        .onConvert<ImagePicDetailItem>(typeOf<ImagePicDetailItem>().javaType, okHttpResponse) as ImagePicDetailItem
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(okHttpResponse, "An unexpected error occurred in the converter", e)
                }
            }).await()
        }
        // If the callback itself throws, the catch below invokes it a second time, with null.
        callable?.invoke(response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any request failure gives the callback null, while success always passes the
        // converted item; cancellation is rethrown above.
        callable?.invoke(null)
        LogUtils.e("getImagePicDetail", e)
    }
}
