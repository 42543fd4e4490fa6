package com.peltaria.live.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * 分类列表布局
 */
class CategoryItemType1(private val layout: Int) : Lambda<Int>(2), Function2<Any, Int, Int> {
    /**
     * Model and position are ignored; every row gets the given layout.
     */
    override fun invoke(p1: Any, p2: Int) = layout
}
