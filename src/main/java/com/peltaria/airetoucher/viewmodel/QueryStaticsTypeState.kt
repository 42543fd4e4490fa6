/*
 * Reducer built with a retoucher type; it stores that type in state and marks the query as
 * successful, leaving other fields unchanged.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.enums.AiRetoucherType

class QueryStaticsTypeState constructor( private val type: AiRetoucherType) : (AiRetoucherState)->AiRetoucherState {
    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(
            aiRetoucherType = type,
            querySuccess = true,
        )
    }
}
