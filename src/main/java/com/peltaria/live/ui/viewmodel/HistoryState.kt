/*
 * Holds the immutable history screen state for a Mavericks view model; each copy recomputes the
 * imported count, selected category and pending id list from the lists it carries.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState

data class HistoryState(
    val categoryList: List<HistoryViewModel.Category> = emptyList(),
    val allHistoryList: List<HistoryViewModel.HistoryObjectWrapper> = emptyList(),
    val showedList: List<HistoryViewModel.HistoryObjectWrapper> = emptyList(),
    val isFilterImported: Boolean = false,
    val importedIdMap: Map<String, Boolean> = emptyMap(),
    val categoryMap: Map<String, HistoryViewModel.Category> = emptyMap(),
    val historyWrapperMap: Map<String, HistoryViewModel.HistoryObjectWrapper> = emptyMap(),

    ) : MavericksState {
    val importedCounts = allHistoryList.filter { it.hasImported }.size
    val selectedCategory = categoryList.firstOrNull { it.isSelected }
    /**
     * Ids of selected wrappers, in allHistoryList order; empty when none are selected.
     */
    val pendingImportedIdList = allHistoryList.filter { it.isSelected }.map { it.id }
}
