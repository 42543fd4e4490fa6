/*
 * Reducer that turns on the loading flag when a statistics query starts, copying every other state
 * field.
 */
package com.peltaria.airetoucher.viewmodel

object QueryStaticsStartState : (AiRetoucherState)->AiRetoucherState {

    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(
            showLoading = true,
        )
    }
}
