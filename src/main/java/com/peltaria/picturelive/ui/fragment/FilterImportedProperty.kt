/*
 * Lets code read the isFilterImported flag of a HistoryState through a property reference.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.HistoryState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object FilterImportedProperty : PropertyReference1Impl(
        HistoryState::class.java,
        "isFilterImported",
        "isFilterImported()Z",
        0
) {
    /**
     * The Boolean getter's result comes back boxed as Any.
     */
    override fun get(receiver: Any?): Any? {
        receiver as HistoryState
        return receiver.isFilterImported
    }
}
