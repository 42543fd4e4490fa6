/*
 * Reducer that only clears the loading flag and leaves querySuccess unchanged.
 */
package com.peltaria.airetoucher.viewmodel

internal object InitAllDataReset: (AiRetoucherState) -> AiRetoucherState {
    override fun invoke(state: AiRetoucherState) = state.copy(showLoading = false)
}
