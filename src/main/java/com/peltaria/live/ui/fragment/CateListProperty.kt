package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.AlbumListState

// 分类
internal val cateListProperty = AlbumListState::cateList
