package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

/**
 * 描述：所有历史记录数量
 */
internal val TotalHistoryCountsProperty = LiveState::totalHistoryCounts
