package com.peltaria.live.ui.fragment

// 上传检查未通过时不做处理
internal val uploadCheckCancelCallback: () -> Unit = {}
