package com.peltaria.live.ui.fragment

// 取消删除照片时不做处理
internal val deleteImagesCancelCallback: () -> Unit = {}
