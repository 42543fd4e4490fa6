/*
 * Runs savePresetAndNotify in a coroutine scope, turns any failure into one of three toast
 * messages, and clears the loading flag afterwards, whether the save succeeded or failed.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.drake.net.exception.ResponseException
import com.drake.net.utils.scope

internal fun PresetConfigViewModel.savePresetNow(
    name: String,
    data: PresetConfigState
) {
    scope { savePresetAndNotify(name, data, this@savePresetNow) }.catch { t ->
        when {
            // 处理名称重复
            t is ResponseException && t.tag == "429053" -> {
                 showToast(R.string.retoucher_preset_name_exist_tip)
            }
            // 预设数量已达上限
            t is ResponseException && t.tag == "510001" -> {
                 showToast(R.string.retoucher_preset_counts_limit_tip)
            }
            else -> {
                 // Any other exception, including a ResponseException with a different tag, shows
                 // the generic save-failed message.
                 showToast(R.string.retoucher_save_preset_failed_tip)
            }
        }
    }.finally {
        setState { copy(showLoading = false) }
    }
}
