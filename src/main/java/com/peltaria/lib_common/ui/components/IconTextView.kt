/*
 * A text view that shows an optional icon to the left of its text and can rotate itself half a
 * turn and back. The init block reads the icon, its width, height and padding from the
 * IconTextView styleable attributes into fields, and setIconSize then turns those fields into
 * drawable bounds. Both animation methods rotate the whole view, text included, not only the icon.
 */
package com.peltaria.lib_common.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatTextView
import com.peltaria.lib_common.R

class IconTextView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Null when iconSrc is not set; setIconSize then does nothing and no compound drawable is
     * shown.
     */
    private var icon: Drawable? = null
    /**
     * Sizes are in pixels, and 0 means the attribute was unset.
     */
    private var iconWidth = 0
    private var iconHeight = 0
    private var iconPadding = 0

    init {
        // 获取自定义属性值
        val a = context.theme
            .obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0)
        // The recycle in finally returns the TypedArray even if reading an attribute throws.
        try {
            icon = a.getDrawable(R.styleable.IconTextView_iconSrc)
            iconWidth = a.getDimensionPixelSize(R.styleable.IconTextView_iconWidth, 0)
            iconHeight = a.getDimensionPixelSize(R.styleable.IconTextView_iconHeight, 0)
            iconPadding = a.getDimensionPixelSize(R.styleable.IconTextView_iconPadding, 0)
        } finally {
            a.recycle()
        }

        // 设置图标和宽高
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        // This runs after the intrinsic-bounds call and replaces those bounds with iconWidth x
        // iconHeight. A dimension left unset (0) keeps the drawable's intrinsic size.
        setIconSize()
        compoundDrawablePadding = iconPadding
    }

    /**
     * Width and height fall back to the intrinsic size independently: with iconWidth 24,
     * iconHeight 0 and a 48x48 drawable, the bounds are 24x48. setCompoundDrawables keeps these
     * bounds instead of resetting them.
     */
    private fun setIconSize() {
        if (icon != null) {
            val drawable = icon
            // 设置图标宽高
            drawable!!.setBounds(
                0, 0,
                if (iconWidth > 0) iconWidth else drawable.intrinsicWidth,
                if (iconHeight > 0) iconHeight else drawable.intrinsicHeight
            )
            // 更新TextView左侧绘制的图标
            setCompoundDrawables(drawable, null, null, null)
        }
    }


    /**
     * 开启图标展开动画
     */
    fun startOpenAnimation() {
        // The pivot is half the view's own width and height, so the view turns in place from 0 to
        // 180 degrees over 500 ms.
        val rotateAnimation = RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 500
        // fillAfter keeps the view drawn at 180 degrees after the animation ends; the rotation is
        // visual only and does not move the layout.
        rotateAnimation.fillAfter = true
        this.startAnimation(rotateAnimation)
    }

    /**
     * 开启动画 关闭图标
     */
    fun startCloseAnimation() {
        // This always starts from 180 degrees, so calling it without a prior open makes the view
        // jump to 180 first.
        val rotateAnimation = RotateAnimation(
            180f,
            0f,  // 收起时从180度变回0度
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 500
        rotateAnimation.fillAfter = true  // 动画结束后保持最后的状态
        this.startAnimation(rotateAnimation)
    }
}
