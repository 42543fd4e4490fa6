/*
 * A reducer that sets the id of the image being previewed, or clears it when given null.
 */
package com.peltaria.airetoucher.viewmodel

class SetPreviewIdReducer(private val id: String?) : (PresetConfigState) -> PresetConfigState {

    override fun invoke(oldState: PresetConfigState): PresetConfigState = oldState.copy(
        currentPreviewImgId = id
    )

}
