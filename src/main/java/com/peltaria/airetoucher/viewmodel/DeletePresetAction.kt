/*
 * Deletes a preset on the server, then removes it from the view model state and posts an
 * UpdatePresetConfig event. Any exception only shows a request-failure toast and leaves the list
 * as it was. DeletePresetEndUpdate is applied in the finally block, so it runs on both success and
 * failure.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.lib_common.event.UpdatePresetConfig
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

class DeletePresetAction(
    private val preset: AlbumPreSetBean,
    private val viewModel: PresetConfigViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val request =
                AiRetoucherApi.deletePreset(preset.topicCode)

            // Passing a SupervisorJob as context makes this async a job with no parent instead of
            // a child of scope. A failure therefore comes back as a throw from await below and
            // goes to the catch, not into the caller's scope.
            val deferred =
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob()) { with(DeletePresetRequest(request)) { execute() } })
            val response = deferred.await()

            // Update preset
            viewModel.setState(RemovePresetUpdate(preset))

            // Send Event
            EventBus.getDefault().post(UpdatePresetConfig())

        } catch (e: Exception) {
            toast(R.string.common_request_fail)
        } finally {
            viewModel.setState(DeletePresetEndUpdate)
        }
    }


}
