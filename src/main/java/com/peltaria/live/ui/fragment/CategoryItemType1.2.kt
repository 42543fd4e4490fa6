package com.peltaria.live.ui.fragment

/**
 * Returns the same layout for every item, ignoring the model and its position.
 */
class CategoryItemType1(private val layout: Int): (Any, Int) -> Int
{
    override fun invoke(obj: Any, i: Int): Int = layout
}
