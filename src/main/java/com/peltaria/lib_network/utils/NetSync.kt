package com.peltaria.lib_network.utils

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Runs the wrapped request on the calling thread (the same steps as requestAsync) and returns the
 * converted result; for the API calls that callers make from their own worker threads.
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> NetRequestWrapper<T>.executeSync(): T {
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<T>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert<T>(typeOf<T>().javaType, response) as T
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, message = "An unexpected error occurred in the converter", cause = e)
    }
}
