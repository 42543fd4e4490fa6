/*
 * Maps any model and position to one fixed layout value.
 */
package com.peltaria.live.ui.fragment

@Suppress("UNCHECKED_CAST")
class AddTypeLambda2(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int = layout
}
