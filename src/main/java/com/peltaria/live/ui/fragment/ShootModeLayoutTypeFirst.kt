/*
 * Returns the same layout id for every model and position.
 */
package com.peltaria.live.ui.fragment

class ShootModeLayoutTypeFirst(private val layout : Int): (Any, Int) -> Int {
    override fun invoke(model: Any, position: Int): Int {
        return layout
    }
}
