package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.HistoryState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object ImportedCountsProperty : PropertyReference1Impl(
        HistoryState::class.java,
        "importedCounts",
        "getImportedCounts()I",
        0
) {
    /**
     * Reads HistoryState.importedCounts; any receiver that is not a HistoryState throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        receiver as HistoryState
        return receiver.importedCounts
    }
}
