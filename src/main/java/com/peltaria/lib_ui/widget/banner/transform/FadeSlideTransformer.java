package com.peltaria.lib_ui.widget.banner.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages slide as usual and fade out as they leave the centre.
 */
public class FadeSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
