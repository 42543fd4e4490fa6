/*
 * Fetches one album's statics on the IO dispatcher and converts the body to AiRetoucherStatics,
 * then passes the result into the view model. The order matters: mStatics is assigned first, the
 * retoucher type is read back from it, that type is published through QueryStaticsTypeState, and
 * only then is initAllData called with the type's code.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.enums.getAiRetoucherType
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

/**
 * Loads the album's statistics, stores them on the model, then publishes a type state and
 * initialises data; any exception ends loading with querySuccess false instead.
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.loadAiRetoucherStatics(
    albumId: String,
    model: AiRetoucherConfigViewModel
) {
    try {
        val requestWrapper = AiRetoucherApi.queryAiRetoucherStatics(albumId)
        // Executes the request on IO and converts the response body
        val statics = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            // Throws if the scope was cancelled before the call starts, so no request goes out.
            coroutineContext.ensureActive()
            requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = requestWrapper.request
            // A global interceptor, if one is configured, may change the request before it is
            // built.
            NetConfig.requestInterceptor?.interceptor(request)
            // Records the target type so the converter knows what to produce.
            request.okHttpRequest.setKType(typeOf<AiRetoucherStatics>())
            // This is a blocking execute, which is why the block runs on Dispatchers.IO.
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            // Cancellation and network exceptions pass through unchanged; any other converter
            // failure is wrapped in a ConvertException that keeps the response.
            try {
                response.request.converter()
                    .onConvert<AiRetoucherStatics>(typeOf<AiRetoucherStatics>().javaType, response) as AiRetoucherStatics
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }).await()
        model.mStatics = statics
        // If correctEnable is false, or the method is null or unrecognised, the type is NONE. For
        // example, correctEnable true with a null method also gives NONE.
        val aiRetoucherType =
            if (statics.correctEnable) model.mStatics?.method?.getAiRetoucherType()
                ?: AiRetoucherType.NONE
            else AiRetoucherType.NONE
        model.setState(QueryStaticsTypeState(aiRetoucherType))
        model.initAllData(albumId, aiRetoucherType.type)
    } catch (e: Exception) {
        model.setState { copy(showLoading = false, querySuccess = false) }
    }
}
