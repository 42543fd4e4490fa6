/*
 * Matches only the preset image whose id equals the previousFailPreview of the state passed in at
 * construction.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage

class PreviousFailPreviewMatcher(private val state: PresetConfigState) :
    (PresetImage) -> Boolean {
    override fun invoke(it: PresetImage): Boolean =
        it.id == state.previousFailPreview
}
