package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.AlbumListState

// Loading状态
internal val showLoadingProperty = AlbumListState::showLoading
