package com.peltaria.live.ui.fragment

// 取消删除相册时不做处理
internal val deleteAlbumCancelCallback: () -> Unit = {}
