package com.peltaria.live.ui.fragment

class CategoryItemType2(private val layout: Int): (Any, Int) -> Int
{
    // The item and position are ignored; every row gets the one layout given.
    override fun invoke(obj: Any, i: Int): Int = layout
}
