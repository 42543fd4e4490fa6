package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.AlbumListState

// 相框
internal val photoFrameConfigProperty = AlbumListState::photoFrameConfig
