/*
 * Sends a give-photo request built from the bean and reports only success or failure to an
 * optional callback. The request runs on the IO dispatcher under its own SupervisorJob, so a
 * failure inside it comes out through await instead of cancelling the caller's scope. The
 * converted Long result is discarded.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumGiveHistoryRes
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
internal suspend inline fun CoroutineScope.sendPhoto(
    bean: AlbumGiveHistoryRes.GiveRequestBean,
    noinline callable: ((Boolean) -> Unit?)?
) {
    try {
        val awaitCall = LiveApi.givePhoto(bean)
        // Executes the request on IO and converts the response body
        val launch = NetDeferred(
            async(Dispatchers.IO + SupervisorJob()) {
                this.coroutineContext.ensureActive()
                // Attaches the exception handler found in this coroutine's context, possibly null,
                // to the request as its group.
                awaitCall.request.setGroup(this.coroutineContext[CoroutineExceptionHandler])
                val request = awaitCall.request
                // The global interceptor, when set, runs before buildRequest, so its changes reach
                // the outgoing call.
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<Long?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter().onConvert<Long>(typeOf<Long?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }
        ).await()
        callable?.invoke(true)
    } catch (e: CancellationException) {
        // Cancellation is rethrown ahead of the generic catch, so it propagates and the callback
        // is not called with false.
        throw e
    } catch (e: Exception) {
        // Called for any other failure, including a ConvertException from the block above, before
        // the error is logged.
        callable?.invoke(false)
        LogUtils.e("getImagePicDetail", e)
    }

}
