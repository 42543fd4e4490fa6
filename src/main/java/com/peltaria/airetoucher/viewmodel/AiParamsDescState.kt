/*
 * Reducer that copies the Ref's element into myPreSet, reading it when invoked rather than when
 * constructed.
 */
package com.peltaria.airetoucher.viewmodel

import kotlin.jvm.internal.Ref

internal class AiParamsDescState(private val desc: Ref.ObjectRef<String>) :
    (AiRetoucherState) -> AiRetoucherState {

    override fun invoke(state: AiRetoucherState): AiRetoucherState {
        return state.copy(myPreSet = desc.element)
    }
}
