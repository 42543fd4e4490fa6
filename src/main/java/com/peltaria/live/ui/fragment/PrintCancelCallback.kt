package com.peltaria.live.ui.fragment

// 取消打印时不做处理
internal val printCancelCallback: () -> Unit = {}
