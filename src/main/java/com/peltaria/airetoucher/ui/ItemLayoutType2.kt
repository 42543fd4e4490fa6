/*
 * Returns the same layout for every model and position.
 */
package com.peltaria.airetoucher.ui

/**
 * 返回固定的item布局
 */
class ItemLayoutType2(private val layout: Int) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int = layout
}
