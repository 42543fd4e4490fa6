package com.peltaria.lib_ui.widget.popupwindow.easypopup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat

/**
 * A popup window built from a layout and placed relative to an anchor view:
 * ```
 * EasyPopup(ctx).setContentView(R.layout.x).setFocusAndOutsideEnable(true).createPopup()
 *     .showAtAnchorView(anchor, VerticalGravity.BELOW, HorizontalGravity.ALIGN_LEFT, 0, 0)
 * ```
 */
class EasyPopup(private val context: Context?) {

    /** Where the popup goes vertically, relative to the anchor. */
    object VerticalGravity {
        const val CENTER = 0
        const val ABOVE = 1
        const val BELOW = 2
        const val ALIGN_TOP = 3
        const val ALIGN_BOTTOM = 4
    }

    /** Where the popup goes horizontally, relative to the anchor. */
    object HorizontalGravity {
        const val CENTER = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val ALIGN_LEFT = 3
        const val ALIGN_RIGHT = 4
    }

    private var layoutId = 0
    private var contentView: View? = null
    private var focusAndOutsideEnable = true
    private var onDismissListener: PopupWindow.OnDismissListener? = null

    /** The window, once [createPopup] has run. */
    lateinit var popupWindow: PopupWindow
        private set

    fun setContentView(layoutId: Int): EasyPopup {
        this.layoutId = layoutId
        contentView = null
        return this
    }

    /**
     * When enabled (the default) the popup takes focus and a touch outside it, or back, closes it.
     */
    fun setFocusAndOutsideEnable(enable: Boolean): EasyPopup {
        focusAndOutsideEnable = enable
        if (::popupWindow.isInitialized) applyFocusAndOutside(popupWindow)
        return this
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?): EasyPopup {
        onDismissListener = listener
        if (::popupWindow.isInitialized) popupWindow.setOnDismissListener(listener)
        return this
    }

    /**
     * Inflates the content and creates the window; call before showing or looking up views.
     */
    fun createPopup(): EasyPopup {
        val ctx = requireNotNull(context) { "EasyPopup needs a context" }
        val view = contentView ?: LayoutInflater.from(ctx).inflate(layoutId, FrameLayout(ctx), false)
        contentView = view
        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        applyFocusAndOutside(window)
        window.setOnDismissListener(onDismissListener)
        popupWindow = window
        return this
    }

    private fun applyFocusAndOutside(window: PopupWindow) {
        window.isFocusable = focusAndOutsideEnable
        window.isOutsideTouchable = focusAndOutsideEnable
    }

    /** A view of the content by id. */
    fun getView(viewId: Int): View = requireContent().findViewById(viewId)

    /** A view of the content by id, as the type the caller names. */
    @JvmName("getViewAs")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T = requireContent().findViewById<View>(viewId) as T

    private fun requireContent(): View =
        contentView ?: throw IllegalStateException("createPopup() has not been called")

    /**
     * Shows the popup next to the anchor.
     *
     * @param verticalGravity one of [VerticalGravity]
     * @param horizontalGravity one of [HorizontalGravity]
     * @param x extra horizontal offset in px
     * @param y extra vertical offset in px
     */
    fun showAtAnchorView(anchor: View, verticalGravity: Int, horizontalGravity: Int, x: Int, y: Int) {
        if (!::popupWindow.isInitialized) createPopup()
        val content = requireContent()
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupW = content.measuredWidth
        val popupH = content.measuredHeight
        // Offsets are relative to the anchor's bottom-left corner, where a drop-down starts.
        val offsetY = y + when (verticalGravity) {
            VerticalGravity.ABOVE -> -(popupH + anchor.height)
            VerticalGravity.ALIGN_BOTTOM -> -popupH
            VerticalGravity.CENTER -> -(anchor.height / 2 + popupH / 2)
            VerticalGravity.ALIGN_TOP -> -anchor.height
            else -> 0
        }
        val offsetX = x + when (horizontalGravity) {
            HorizontalGravity.LEFT -> -popupW
            HorizontalGravity.ALIGN_RIGHT -> anchor.width - popupW
            HorizontalGravity.CENTER -> anchor.width / 2 - popupW / 2
            HorizontalGravity.RIGHT -> anchor.width
            else -> 0
        }
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, offsetX, offsetY, Gravity.NO_GRAVITY)
    }

    fun dismiss() {
        if (::popupWindow.isInitialized) popupWindow.dismiss()
    }
}
