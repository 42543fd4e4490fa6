/*
 * Suspending action that deletes a camera image's album on the server and then updates the UI. It
 * reads the image's local record on the IO dispatcher to find the encrypted album id, then builds
 * a delete request through LiveApi. It runs that request synchronously inside an async block and
 * awaits the converted Boolean. On success it shows a toast, runs the callback and removes the
 * camera data from the view model. Any non-cancellation exception shows a failure toast and is
 * logged instead.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.CameraObject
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

@OptIn(ExperimentalStdlibApi::class)
internal class DeleteImageRequest(
    private val callable: () -> Unit,
    private val viewModel: SnapshotLiveViewModel<*>,
    private val image: CameraObject,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A null encImgId, a missing record or a null album id all give an empty string, which
            // is still passed to deleteAlbum.
            val userAlbumId = withContext(Dispatchers.IO) {
                AppDatabase.getDatabase(Utils.getApp())
                    .snapshotImageRecordDao()
                    .getRecordById(image.encImgId ?: "")
                    ?.encAlbumId.orEmpty()
            }
            val requestWrapper = LiveApi.deleteAlbum(
                userAlbumId,
            )
            // Executes the request on the IO dispatcher and converts the response to Boolean
            NetDeferred(scope.async(Dispatchers.IO + SupervisorJob()) {
                // Stops before any request work if the coroutine is already cancelled.
                coroutineContext.ensureActive()
                // Passes the coroutine's exception handler, or null if the context has none, to
                // the request's setGroup.
                requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = requestWrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                // Records Boolean as the expected result type before the OkHttp request is built.
                request.okHttpRequest.setKType(typeOf<Boolean>())
                val newRequest = request.buildRequest()
                // execute() blocks the IO thread until the response arrives.
                val response = request.okHttpClient.newCall(newRequest).execute()
                // Cancellation and network exceptions pass through unchanged; any other converter
                // failure is wrapped in a ConvertException that keeps the response.
                try {
                    response.request.converter()
                        .onConvert<Boolean>(typeOf<Boolean>().javaType, response) as Boolean
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()

            // Reached only when the request and conversion did not throw; the callback runs before
            // the camera data is removed.
            toast(R.string.live_action_delete_success)
            callable.invoke()
            viewModel.removeCameraData(
                image.id
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            toast(R.string.live_action_delete_fail)
            LogUtils.e("deleteImages", e)
        }
    }
}
