/*
 * Runs an image-list request synchronously inside the calling coroutine and parses the body into
 * ImageManagerResp; loadImageList calls it on the IO dispatcher and receives its exceptions at
 * await.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.ImageManagerResp
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive

// Executes the wrapped request on the current thread and converts the body to ImageManagerResp
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun NetRequestWrapper<*>.requestImageList(): ImageManagerResp {
  // Throws CancellationException before any network work if the coroutine is already cancelled.
  coroutineContext.ensureActive()
  request.setGroup(coroutineContext[CoroutineExceptionHandler])
  val baseRequest = request
  NetConfig.requestInterceptor?.interceptor(baseRequest)
  // Records the expected type on the request so the converter can read it.
  baseRequest.okHttpRequest.setKType(typeOf<ImageManagerResp>())
  val okHttpRequest = baseRequest.buildRequest()
  // Blocking call; an IOException from it is outside the try below and propagates unwrapped.
  val response = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
  try {
    return response.request.converter()
      .onConvert<ImageManagerResp>(typeOf<ImageManagerResp>().javaType, response) as ImageManagerResp
  } catch (e: CancellationException) {
    throw e
  } catch (e: NetException) {
    throw e
  } catch (throwable: Throwable) {
    throw ConvertException(response, "An unexpected error occurred in the converter", throwable)
  }
}
