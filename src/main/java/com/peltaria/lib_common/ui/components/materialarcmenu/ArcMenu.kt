package com.peltaria.lib_common.ui.components.materialarcmenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.isVisible

/**
 * A floating menu: the last child is the main button, the other children are the items. Tapping the
 * main button, or [toggleMenu] from code, shows or hides the items.
 */
class ArcMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var isMenuOpened = false
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        items().forEach { it.isVisible = false }
        getChildAt(childCount - 1)?.setOnClickListener { toggleMenu() }
    }

    fun toggleMenu() {
        isMenuOpened = !isMenuOpened
        items().forEach { it.isVisible = isMenuOpened }
    }

    private fun items(): List<View> = children.toList().dropLast(1)
}
