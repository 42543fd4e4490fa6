/*
 * Returns the same fixed layout id, ignoring both the model and its position.
 */
package com.peltaria.live.ui.fragment

internal class AlbumListLayoutTypeOne(private val layout: Int) :
    Function2<Any, Int, Int> {

    override fun invoke(
        model: Any,
        position: Int
    ): Int {
        return layout
    }

}
