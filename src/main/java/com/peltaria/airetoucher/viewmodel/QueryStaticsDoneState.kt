/*
 * Reducer that clears the loading flag when a statistics query ends, copying every other state
 * field.
 */
package com.peltaria.airetoucher.viewmodel

object QueryStaticsDoneState : (AiRetoucherState)->AiRetoucherState {

    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(
            showLoading = false,
        )
    }
}
