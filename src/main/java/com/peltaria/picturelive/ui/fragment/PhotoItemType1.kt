/*
 * Returns the given layout id for every item and position.
 */
package com.peltaria.picturelive.ui.fragment

private class PhotoItemType1(val layout: Int) : ((Any, Int) -> Int) {
    override fun invoke(item: Any, position: Int): Int {
        return layout
    }
}
