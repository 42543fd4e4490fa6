package com.peltaria.live.ui.fragment

import android.view.View

/**
 * 移动类目弹窗中点击了入口 [view]（EventBus）
 */
class AlbumGrantCateEvent(val view: View)
