/*
 * Sends a mode-switch request on a background coroutine and runs it synchronously there, so the
 * caller returns at once. switch picks the face-mode request when type is "face" and the
 * snapshot-session request for any other value. It then applies the global request interceptor,
 * executes the call through OkHttp and converts the body as a nullable String. Any failure is
 * caught by runCatching and only logged, and no result reaches the caller.
 */
package com.peltaria.live.utils

import com.blankj.utilcode.util.LogUtils
import com.peltaria.live.api.LiveApi
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response

/**
 * 快照/识别会话切换不应阻塞页面交互。
 *
 * - 快照 / 识别的接口切请求在此后台发起并记录失败日志
 */
object SnapshotLiveSessionSwitcher {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later switches still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun switch(status: Boolean, type: String = "snapshot") {
        scope.launch {
            runCatching {
                val request = if (type == "face") {
                    LiveApi.switchFaceMode(status).request
                } else {
                    LiveApi.switchSnapshotSession(status).request
                }
                // Synchronous execution with String? conversion
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<String?>())
                val okHttpRequest: Request = request.buildRequest()
                val response: Response = request.okHttpClient.newCall(okHttpRequest).execute()
                // Cancellation and NetException pass through unchanged, while any other converter
                // error is wrapped in a ConvertException carrying the response and then logged
                // below.
                try {
                    response.request.converter().onConvert<String?>(typeOf<String?>().javaType, response) as String?
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }.onFailure { throwable ->
                LogUtils.e("switchSnapshotSession failed status=$status type=$type", throwable)
            }
        }
    }
}
