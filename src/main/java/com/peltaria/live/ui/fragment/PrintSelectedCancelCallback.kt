package com.peltaria.live.ui.fragment

// 取消打印所选照片时不做处理
internal val printSelectedCancelCallback: () -> Unit = {}
