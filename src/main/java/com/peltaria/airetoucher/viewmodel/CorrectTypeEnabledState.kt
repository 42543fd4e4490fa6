/*
 * Stateless reducer that sets pDisEnable to true and keeps every other field as it was.
 */
package com.peltaria.airetoucher.viewmodel

internal object CorrectTypeEnabledState : (AiRetoucherState) -> AiRetoucherState {

    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(pDisEnable = true)
    }
}
