// Stand-in for com.drake.net Get / Post (the Net HTTP library is not served): start a request on the
// IO dispatcher and give its converted result as a Deferred.
package com.drake.net

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

inline fun <reified M> CoroutineScope.Get(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null
): Deferred<M> = async(Dispatchers.IO + SupervisorJob()) {
    ensureActive()
    val request = Net.get(path, tag, block)
    if (request.group == null) request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.executeAs(typeOf<M>())
}

inline fun <reified M> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<M> = async(Dispatchers.IO + SupervisorJob()) {
    ensureActive()
    val request = Net.post(path, tag, block)
    if (request.group == null) request.setGroup(coroutineContext[CoroutineExceptionHandler])
    request.executeAs(typeOf<M>())
}

/** Runs the request on the calling thread and converts the response to [type]. */
@OptIn(ExperimentalStdlibApi::class)
@PublishedApi
internal fun <M> BaseRequest.executeAs(type: KType): M {
    NetConfig.requestInterceptor?.interceptor(this)
    okHttpRequest.setKType(type)
    val response = okHttpClient.newCall(buildRequest()).execute()
    @Suppress("UNCHECKED_CAST")
    return try {
        response.request.converter().onConvert<M>(type.javaType, response) as M
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
