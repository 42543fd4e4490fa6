/*
 * Holds Mavericks screen state for photographer incomes: the income list, a revenue summary, a
 * loading flag and id sets.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.live.bean.AlbumRevenueSummary
import com.peltaria.live.bean.PhotographerIncome

/**
 * Each id set marks items in one view mode, and as a Set it holds each id once.
 */
data class State(
    val incomeList: List<PhotographerIncome> = emptyList(),
    val revenueSummary: AlbumRevenueSummary = AlbumRevenueSummary(),
    val expandedIds: Set<String> = emptySet(),
    val viewingOriginalImgIds: Set<String> = emptySet(),
    val viewingCorrectedEncImgIds: Set<String> = emptySet(),
    val viewingFramedImgIds: Set<String> = emptySet(),
    val loading: Boolean = false
) : MavericksState
