/*
 * Deletes one filter on the server and, once the call returns, removes it from the view model's
 * filter list. run builds the request through AiRetoucherApi from the filter id as a string,
 * executes it on the IO dispatcher inside an async block wrapped in NetDeferred, and awaits the
 * converted String body. The state update comes after the await, so any exception from building,
 * sending or converting skips it and shows a failure toast instead.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.bean.Filter
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

internal class DeleteFilterTask(
    private val filter: Filter,
    private val model: PresetConfigViewModel
)
{
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun run(scope: CoroutineScope)
    {
        try
        {
            val wrapper = AiRetoucherApi.deleteFilter(
                filter.id.toString()
            )

            // Executes the request on IO and converts the body to a String
            NetDeferred(scope.async(Dispatchers.IO + SupervisorJob()) {
                // Throws before any network work if the coroutine is already cancelled.
                coroutineContext.ensureActive()
                wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = wrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<String?>())
                val okHttpRequest = request.buildRequest()
                // execute() blocks the thread until the response arrives, which is why the block
                // runs on Dispatchers.IO.
                val response = request.okHttpClient.newCall(okHttpRequest).execute()
                try
                {
                    response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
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
                    // Any other converter failure is wrapped together with the response, while
                    // cancellation and NetException are rethrown unchanged above.
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()

            model.setState {
                // Runs only after the server call returns. A filter no longer in the list leaves it
                // unchanged.
                copy(filterList = filterList.toMutableList().apply {
                    remove(filter)
                })
            }
        }
        catch (e: Exception)
        {
            // Catches every Exception, cancellation included, and shows only a generic message.
            R.string.common_request_fail.toast()
        }
    }
}
