/*
 * Function object returning the state's flag for showing the previewing dialog.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object ShowPreviewingDialogProperty : (PresetConfigState) -> Boolean {
    override fun invoke(state: PresetConfigState) = state.showPreviewingDialog
}
