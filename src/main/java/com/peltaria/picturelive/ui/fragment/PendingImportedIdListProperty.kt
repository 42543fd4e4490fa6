/*
 * Lets code read HistoryState.pendingImportedIdList through a property reference that casts the
 * receiver and returns the list.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.HistoryState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object PendingImportedIdListProperty : PropertyReference1Impl(
        HistoryState::class.java,
        "pendingImportedIdList",
        "getPendingImportedIdList()Ljava/util/List;",
        0
) {
    override fun get(receiver: Any?): Any? {
        // Throws for any receiver that is not a HistoryState.
        receiver as HistoryState
        return receiver.pendingImportedIdList
    }
}
