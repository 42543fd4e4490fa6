/*
 * Item type resolver returning its fixed layout for any model and position.
 */
package com.peltaria.live.ui.fragment

private class TypeLayoutSecond(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int {

        return layout
    }

}
