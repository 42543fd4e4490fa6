/*
 * Runs a wrapped BaseRequest as a Deferred. wrapperRequest tags the request with a result type T,
 * and requestAsync builds the request, executes it synchronously on IO and converts the response
 * to T with the request's converter. The result is returned inside a NetDeferred.
 */
package com.peltaria.lib_network.utils

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.request.BaseRequest

import java.util.concurrent.CancellationException

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

/**
 * Needed because typeOf<T>().javaType is experimental.
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CoroutineScope.requestAsync(requestWrapper: NetRequestWrapper<T>): Deferred<T> {
    // 轻量级协程通道，适合做主动取消场合，并且不会影响其他协程
    val supervisorJob = Dispatchers.IO + SupervisorJob()
    // Passing a fresh SupervisorJob makes it the parent in place of the scope's job, so cancelling
    // the caller does not cancel this call, and a failure here does not cancel the caller.
    return NetDeferred(async(supervisorJob) {
        // 需要确认通道还没有取消，否则不启动
        ensureActive()
        // Null when the context holds no CoroutineExceptionHandler.
        requestWrapper.request.group = this.coroutineContext[CoroutineExceptionHandler]
        // Runs before the OkHttp request is read, so changes the interceptor makes end up in the
        // built request.
        NetConfig.requestInterceptor?.interceptor(requestWrapper.request)
        val okhttpRequest = requestWrapper.request.okHttpRequest
        // Records T's full type, generic arguments included, for the converter.
        okhttpRequest.setKType(typeOf<T>())
        val realRequest = requestWrapper.request.buildRequest()
        // Blocks this IO thread; network errors are thrown here, outside the try, so they are
        // never wrapped in ConvertException.
        val response = requestWrapper.request.okHttpClient.newCall(realRequest).execute()
        try {
            // Cancellation and NetException pass through unchanged; any other converter error
            // becomes a ConvertException that carries the response. The cast to T is unchecked.
            response.request.converter().onConvert<T>(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            // 取消拦截
            throw e
        } catch (e: NetException) {
            // CoroutineScope loading load()等直接请求的拦截
            throw e
        } catch (e: Throwable) {
            // 最终转换失败将抛出的拦截
            throw ConvertException(response, message = "An unexpected error occurred in the converter", cause = e)
        }
    })
}

fun <T> BaseRequest.wrapperRequest(): NetRequestWrapper<T> {
    return NetRequestWrapper(this)
}

/** Function form of [wrapperRequest], as Api calls it: wrapperRequest(Net.get(...)). */
@JvmName("wrapperRequestOf")
fun <T> wrapperRequest(request: BaseRequest): NetRequestWrapper<T> = request.wrapperRequest()

/**
 * Extension form, as callers write `LiveApi.x().requestAsync()`: the request is started outside any
 * caller scope (requestAsync detaches it from the caller's job anyway).
 */
inline fun <reified T> NetRequestWrapper<T>.requestAsync(): Deferred<T> = CoroutineScope(Dispatchers.IO).requestAsync(this)
