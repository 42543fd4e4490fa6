/*
 * Property reference that reads categoryList from a HistoryState, for use as a state selector.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

internal val CategoryListProperty = HistoryState::categoryList
