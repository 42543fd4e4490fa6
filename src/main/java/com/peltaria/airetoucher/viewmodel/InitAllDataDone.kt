/*
 * Reducer that ends loading and marks the data query as successful.
 */
package com.peltaria.airetoucher.viewmodel

internal object InitAllDataDone: (AiRetoucherState) -> AiRetoucherState {
    override fun invoke(state: AiRetoucherState) = state.copy(showLoading = false, querySuccess = true)
}
