/*
 * Saves the current global preset parameters under the given name and then updates the UI and the
 * preset data. Each follow-up step runs only after the save has finished.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.lib_common.event.UpdatePresetConfig

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus

internal suspend fun CoroutineScope.savePresetAndNotify(
    presetName: String,
    state: PresetConfigState,
    model: PresetConfigViewModel
) {
    // Starts the save in this scope, using the selected image's retouched id when one is selected.
    val deferred = AiRetoucherApi.savePresetAsync(
        this@savePresetAndNotify,
        AiRetoucherType.CX.type,
        presetName,
        state.getGlobalPresetParams(),
        state.selectedImage?.retouchedEncImgId ?: ""
    )

    // If the save fails, await throws, so no toast, event, refresh or state change happens
    // afterwards.
    deferred.await()
    model.showToast(R.string.retoucher_save_preset_success_tip)
    model.showSavePresetDialog(false)
    // Tells other subscribers that the preset configuration changed before this model reloads its
    // own presets.
    EventBus.getDefault().post(UpdatePresetConfig())
    model.updatePresets()
    model.setState(SavePresetDoneReducer)
}
