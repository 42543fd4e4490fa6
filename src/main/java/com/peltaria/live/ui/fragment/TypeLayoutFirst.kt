package com.peltaria.live.ui.fragment

// Item type resolver that always yields the same layout
private class TypeLayoutFirst(private val layout: Int) : (Any, Int) -> Int {
    /**
     * Ignores both the model and the position, so the whole list shares one view type.
     */
    override fun invoke(p1: Any, p2: Int): Int {
        return layout
    }
}
