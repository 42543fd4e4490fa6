/*
 * Stateless reducer that sets pDisEnable to true and leaves all other fields unchanged.
 */
package com.peltaria.airetoucher.viewmodel

internal object PresetTypeEnabledState : (AiRetoucherState) -> AiRetoucherState {
    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(pDisEnable = true)
    }
}
