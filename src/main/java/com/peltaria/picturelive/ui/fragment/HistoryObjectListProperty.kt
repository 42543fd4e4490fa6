/*
 * Lets code read LiveState.historyObjectList through a property reference, casting the untyped
 * receiver before reading the list.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object HistoryObjectListProperty : PropertyReference1Impl(
        LiveState::class.java,
        "historyObjectList",
        "getHistoryObjectList()Ljava/util/List;",
        0
) {
    override fun get(receiver: Any?): Any? {
        // Throws for any receiver that is not a LiveState.
        receiver as LiveState
        return receiver.historyObjectList
    }
}
