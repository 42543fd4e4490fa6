/*
 * Moves the listed content items into a category of the album identified by encAlbumId, then shows
 * a toast for the outcome. The request is executed on the IO dispatcher and its body is converted
 * to Long, which is not used. On success the success toast appears first and the callback runs
 * after it. On any non-cancellation exception the failure toast is shown, the error is logged and
 * the callback is skipped.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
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
internal suspend inline fun CoroutineScope.moveCategory(
    categoryId: Long,
    contentList: List<String>,
    encAlbumId: String,
    crossinline callable: () -> Unit?
) {
    try {
        val fireware = LiveApi.moveCate(
            categoryId,
            contentList,
            encAlbumId
        )
        // Executes the request on IO and converts the response body
        val launch = NetDeferred(
            async(Dispatchers.IO + SupervisorJob()) {
                this.coroutineContext.ensureActive()
                fireware.request.setGroup(this.coroutineContext[CoroutineExceptionHandler])
                val request = fireware.request
                NetConfig.requestInterceptor?.interceptor(request)
                // Tells the converter to expect a nullable Long, and onConvert below uses the same
                // type.
                request.okHttpRequest.setKType(typeOf<Long?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter().onConvert<Long>(typeOf<Long?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    // Any converter failure other than cancellation or NetException is wrapped
                    // into ConvertException, which reaches the outer catch and triggers the
                    // failure toast.
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }
        ).await()
        toast(R.string.live_move_pic_success)
        callable.invoke()
    } catch (e: CancellationException) {
        // Rethrown so that a cancelled caller sees neither toast.
        throw e
    } catch (e: Exception) {
        toast(R.string.live_move_pic_fail)
        LogUtils.e("addAlbumCate", e)
    }
}
