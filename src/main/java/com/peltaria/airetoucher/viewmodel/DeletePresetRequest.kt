/*
 * Runs one wrapped network request synchronously from inside a coroutine and returns the body
 * converted to String?, the same steps DeleteFilterTask performs inline. execute checks for
 * cancellation, passes the context's exception handler to setGroup, lets the global interceptor
 * adjust the request, records the expected type, builds and sends it, then converts the response.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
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
import kotlinx.coroutines.ensureActive

internal class DeletePresetRequest(private val requestWrapper: NetRequestWrapper<*>)
{
    // Executes the request and converts the body to a String
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun CoroutineScope.execute(): String?
    {
        coroutineContext.ensureActive()
        requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
        val request = requestWrapper.request
        // The interceptor, when one is set, runs before buildRequest so its changes reach the
        // request that is sent.
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(typeOf<String?>())
        val okHttpRequest = request.buildRequest()
        // This is a blocking call, so the caller must run it on a dispatcher that may block.
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try
        {
            return response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
        }
        catch (e: CancellationException)
        {
            throw e
        }
        catch (e: NetException)
        {
            throw e
        }
        catch (e: Throwable)
        {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
