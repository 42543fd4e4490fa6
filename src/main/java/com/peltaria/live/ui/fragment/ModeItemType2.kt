/*
 * Same as ModeItemType1: it gives one fixed layout to all upload-mode rows.
 */
package com.peltaria.live.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * 上传模式列表布局
 */
class ModeItemType2(private val layout: Int) : Lambda<Int>(2), Function2<Any, Int, Int> {
    override fun invoke(p1: Any, p2: Int) = layout
}
