/*
 * Layout selector that returns the same fixed layout for every model.
 */
package com.peltaria.live.ui.widget

/**
 * 类目布局
 */
class CategoryLayoutType1(private val layout: Int) : (Any, Int) -> Int {

    override fun invoke(model: Any, position: Int): Int {
        return layout
    }
}
