package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

/**
 * 描述：显示的列表
 */
internal val ShowedListProperty = HistoryState::showedList
