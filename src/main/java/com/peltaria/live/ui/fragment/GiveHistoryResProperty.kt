package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.AlbumListState

// 转赠记录
internal val giveHistoryResProperty = AlbumListState::giveHistoryRes
