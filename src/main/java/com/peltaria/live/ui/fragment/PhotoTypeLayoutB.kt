/*
 * Maps any item at any position to the single layout it was given.
 */
package com.peltaria.live.ui.fragment

class PhotoTypeLayoutB(private val layout: Int) : Function2<Any, Int, Int> {
  override fun invoke(item: Any, position: Int): Int = layout
}
