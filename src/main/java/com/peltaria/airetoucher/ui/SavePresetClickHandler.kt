/*
 * On click, reads the preset name from the edit field and asks the view model to save it. If the
 * name is empty, it shows a tip toast instead.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.databinding.ViewModifyPresetEditBinding

class SavePresetClickHandler(
    private val binding: ViewModifyPresetEditBinding,
    private val fragment: PresetConfigFragment
) : () -> Unit {
    override fun invoke() {
        val name = binding.etName.text.toString()
        if (name.isEmpty()) {
            fragment.toastUtils.show(R.string.retoucher_save_preset_empty_tip)
        } else fragment.viewModel.savePreset(name)
    }
}
