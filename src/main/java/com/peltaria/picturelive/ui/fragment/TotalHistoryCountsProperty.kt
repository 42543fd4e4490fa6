/*
 * Lets code read LiveState.totalHistoryCounts through a property reference. The getter returns a
 * boxed Integer, so the value can be null.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object TotalHistoryCountsProperty : PropertyReference1Impl(
        LiveState::class.java,
        "totalHistoryCounts",
        "getTotalHistoryCounts()Ljava/lang/Integer;",
        0
) {
    override fun get(receiver: Any?): Any? {
        // Throws for any receiver that is not a LiveState.
        receiver as LiveState
        return receiver.totalHistoryCounts
    }
}
