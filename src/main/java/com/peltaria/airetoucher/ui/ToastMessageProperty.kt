/*
 * Function object returning the state's toast message, which may be null.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object ToastMessageProperty : (PresetConfigState) -> String? {
    override fun invoke(state: PresetConfigState) = state.toastMessage
}
