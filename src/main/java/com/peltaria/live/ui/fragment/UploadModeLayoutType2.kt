/*
 * Returns the constructor's layout for every item, ignoring model and position.
 */
package com.peltaria.live.ui.fragment

public class UploadModeLayoutType2(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(p1: Any, p2: Int): Int {
        return layout
    }

}
