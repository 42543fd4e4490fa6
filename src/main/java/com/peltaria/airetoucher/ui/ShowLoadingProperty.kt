/*
 * Function object returning the state's showLoading flag for the loading display.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object ShowLoadingProperty : (PresetConfigState) -> Boolean {
    override fun invoke(state: PresetConfigState) = state.showLoading
}
