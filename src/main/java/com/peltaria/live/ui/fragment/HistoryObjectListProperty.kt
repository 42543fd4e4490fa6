package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

/**
 * 描述：历史记录列表
 */
internal val HistoryObjectListProperty = LiveState::historyObjectList
