/*
 * Function object returning the state's flag for showing the save-preset dialog.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object ShowSavePresetDialogProperty : (PresetConfigState) -> Boolean {
    override fun invoke(state: PresetConfigState) = state.showSavePresetDialog
}
