package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

/**
 * 描述：已导入的数量
 */
internal val ImportedCountsProperty = HistoryState::importedCounts
