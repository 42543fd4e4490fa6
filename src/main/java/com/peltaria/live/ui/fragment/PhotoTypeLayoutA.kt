/*
 * Layout selector that returns the same layout resource for every item and position.
 */
package com.peltaria.live.ui.fragment

class PhotoTypeLayoutA(private val layout: Int) : Function2<Any, Int, Int> {
  override fun invoke(item: Any, position: Int): Int = layout
}
