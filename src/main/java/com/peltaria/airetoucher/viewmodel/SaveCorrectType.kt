/*
 * Sends the correct-type update and waits for it to finish. On success it clears pDisEnable, sets
 * isSave, queries statics again for the same album and shows a success toast. Any exception clears
 * pDisEnable too but sets isSave to false, so the flag is reset whichever path runs.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.saveCorrectType(
    bean: SaveCorrectBean,
    model: AiRetoucherConfigViewModel
) {
    try {
        val requestWrapper = AiRetoucherApi.updateCorrectType(bean)
        // Executes the request on IO and converts the response body
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            coroutineContext.ensureActive()
            requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = requestWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            // The body is converted as a nullable String whose value is discarded; only a return
            // without an exception counts as success.
            request.okHttpRequest.setKType(typeOf<String?>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        model.setState { copy(pDisEnable = false, isSave = true) }
        // This runs only after a successful update. If it or the toast throws, the catch below
        // sets isSave back to false.
        model.queryAiRetoucherStatics(bean.albumId)
        R.string.common_save_success.toast()
    } catch (e: Exception) {
        model.setState { copy(pDisEnable = false, isSave = false) }
    }
}
