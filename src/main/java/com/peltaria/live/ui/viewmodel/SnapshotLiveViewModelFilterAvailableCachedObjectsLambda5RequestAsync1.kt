/*
 * Suspending body that runs an already built network request and returns the parsed available
 * albums bean. First it checks the given scope for cancellation and attaches that scope's
 * exception handler to the request. Next it applies the global request interceptor and records the
 * expected result type. Only then does it execute the call synchronously and convert the response.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.api.LiveApi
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

@OptIn(ExperimentalStdlibApi::class)
private class SnapshotLiveViewModelFilterAvailableCachedObjectsLambda5RequestAsync1(
    private val requestWrapper: NetRequestWrapper<*>,
) :
    suspend (CoroutineScope) -> LiveApi.AvailableAlbumsBean {
    override suspend fun invoke(scope: CoroutineScope): LiveApi.AvailableAlbumsBean {

        // Throws CancellationException if the passed scope is already cancelled, before the
        // request is touched.
        scope.coroutineContext.ensureActive()
        requestWrapper.request.setGroup(scope.coroutineContext[CoroutineExceptionHandler])

        val request = requestWrapper.request
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(typeOf<LiveApi.AvailableAlbumsBean>())
        val newRequest = request.buildRequest()
        // Blocking execute, so this must run off the main thread.
        val response = request.okHttpClient.newCall(newRequest).execute()

        // Only unexpected converter errors are wrapped; the response travels with the
        // ConvertException, while cancellation and network exceptions are rethrown as they are.
        try {
            return response.request.converter()
                .onConvert<LiveApi.AvailableAlbumsBean>(typeOf<LiveApi.AvailableAlbumsBean>().javaType, response)
                    as LiveApi.AvailableAlbumsBean
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
