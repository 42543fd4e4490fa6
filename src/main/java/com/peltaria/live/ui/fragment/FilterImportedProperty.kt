package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState

/**
 * 描述：仅显示已导入图片的属性
 */
internal val FilterImportedProperty = HistoryState::isFilterImported
