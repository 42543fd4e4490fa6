/*
 * Backs an upload-failure records screen with two loading-guarded operations that hand results to
 * caller callbacks. Both set showLoading to true, do their work in viewModelScope, then reset
 * showLoading whether the work succeeds or throws. getRecords reads failed-upload records from the
 * Room database. getAlbumValid runs the album-validity request on an IO coroutine and converts the
 * response body to a Boolean.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.UploadFailedRecord
import com.peltaria.lib_network.utils.NetDeferred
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
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 上传失败记录 ViewModel（Mavericks）。
 */
class UploadRecordViewModel(state: UploadRecordState) : MavericksViewModel<UploadRecordState>(state) {

    /**
     * 获取失败记录列表。
     */
    fun getRecords(callable: (List<UploadFailedRecord>) -> Unit) {
        setState { copy(showLoading = true) }
        viewModelScope.launch {
            try {
                val context = Utils.getApp()
                val db = AppDatabase.getDatabase(context)
                // reversed() flips the DAO's order, so records [A, B, C] reach the callback as [C,
                // B, A].
                val records = db.uploadFailedRecordDao().getAllRecord().reversed()
                // The callback runs before loading is hidden; if it throws, the catch below still
                // resets showLoading.
                callable(records)
                setState { copy(showLoading = false) }
            } catch (e: Exception) {
                // The callback is never invoked on failure, so callers get no empty list or error
                // signal.
                setState { copy(showLoading = false) }
            }
        }
    }

    /**
     * 校验专辑是否有效。
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun getAlbumValid(albumId: String, callable: (Boolean) -> Unit) {
        setState { copy(showLoading = true) }
        viewModelScope.launch {
            try {
                val wrapper = LiveApi.queryAlbumValid(albumId)
                // Runs the request on IO and converts the body to a Boolean
                val deferred: Deferred<Boolean> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    // Hands the coroutine's exception handler, if any, to the request's setGroup.
                    wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = wrapper.request
                    // Applies the global request interceptor only when one is configured.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Records the expected result type on the request before it is built and
                    // executed.
                    request.okHttpRequest.setKType(typeOf<Boolean>())
                    // execute() blocks the thread, which is why this block runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<Boolean>(typeOf<Boolean>().javaType, response) as Boolean
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        // Any other converter failure is wrapped in a ConvertException that
                        // carries the response.
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                // Request and conversion failures are rethrown here and caught by the outer
                // handler.
                val response = deferred.await()
                callable(response)
                setState { copy(showLoading = false) }
            } catch (e: Exception) {
                setState { copy(showLoading = false) }
            }
        }
    }
}
