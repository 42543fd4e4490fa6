package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

/**
 * 描述：待导入的ID列表
 */
internal val PendingImportedIdListProperty = HistoryState::pendingImportedIdList
