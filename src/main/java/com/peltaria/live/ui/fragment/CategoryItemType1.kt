/*
 * Gives every category row the same layout, whatever the model or position.
 */
package com.peltaria.live.ui.fragment

/**
 * 分类列表布局
 */
class CategoryItemType1(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int) = layout
}
