package com.peltaria.live.ui.fragment

// 取消尺寸选择时不做处理
internal val printSizesCancelCallback: () -> Unit = {}
