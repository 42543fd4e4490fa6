/*
 * Lets code read HistoryState.categoryList through a property reference, so it can be passed where
 * a property is expected.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.HistoryState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object CategoryListProperty : PropertyReference1Impl(
        HistoryState::class.java,
        "categoryList",
        "getCategoryList()Ljava/util/List;",
        0
) {
    override fun get(receiver: Any?): Any? {
        // Throws for any receiver that is not a HistoryState.
        receiver as HistoryState
        return receiver.categoryList
    }
}
