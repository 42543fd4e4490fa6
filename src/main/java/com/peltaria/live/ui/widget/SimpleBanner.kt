/*
 * Builds an image banner that shows one image from the data list on each page, with auto-scroll
 * turned off. Each constructor runs the same setup, so a banner inflated from XML is configured
 * the same way as one created in code.
 */
package com.peltaria.live.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.peltaria.lib_ui.widget.banner.widget.banner.base.BaseIndicatorBanner
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.live.R

class SimpleBanner : BaseIndicatorBanner<Any, SimpleBanner> {

    constructor(context: Context?) : super(context) {
        onCreateBanner()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        onCreateBanner()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        onCreateBanner()
    }

    /**
     * Runs after the base constructor, so these settings are in place before any data is bound.
     */
    protected fun onCreateBanner() {
        setBarShowWhenLast(true)
        setAutoScrollEnable(false)
    }
    override fun onCreateItemView(position: Int): View {
        // A fresh layout is inflated on each call, and the image comes from mDatas at that
        // position; a null entry throws at the !!.
        val layoutView = inflate(mContext, R.layout.layout_simple_banner, null)
        val imageView: ImageView = layoutView.findViewById(R.id.iv_bannerItem)

        val imageUrl: Any = mDatas[position]!!
        ImageLoader.get().loadImage(imageView, imageUrl)
        return layoutView
    }
}
