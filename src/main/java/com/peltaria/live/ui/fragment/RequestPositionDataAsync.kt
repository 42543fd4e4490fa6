/*
 * Runs the wrapped network request synchronously on the calling thread and turns the response into
 * a list of album position beans. The request is tagged with the scope's exception handler and
 * passed through the global interceptor. It is then given its expected result type and only after
 * that built and executed, so the converter can read that type from the response's request.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumPositionBean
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

@OptIn(ExperimentalStdlibApi::class)
fun CoroutineScope.requestPositionDataAsync(requestWrapper: NetRequestWrapper<*>): ArrayList<AlbumPositionBean>{
    coroutineContext.ensureActive()
    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPositionBean>>())
    val newRequest = request.buildRequest()
    // A blocking OkHttp call, so the coroutine does not suspend while it waits for the response.
    val response = request.okHttpClient.newCall(newRequest).execute()
    return try {
        response.request.converter()
            .onConvert<ArrayList<AlbumPositionBean>>(typeOf<ArrayList<AlbumPositionBean>>().javaType, response) as ArrayList<AlbumPositionBean>
    } catch (e: CancellationException) {
        // Cancellation and network errors pass through unchanged; only other converter failures
        // become ConvertException.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
