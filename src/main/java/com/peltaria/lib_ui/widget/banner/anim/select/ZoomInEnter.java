package com.peltaria.lib_ui.widget.banner.anim.select;

import android.animation.ObjectAnimator;
import android.view.View;

import com.peltaria.lib_ui.widget.banner.anim.BaseAnimator;

/**
 * The view grows from small to its full size while fading in.
 */
public class ZoomInEnter extends BaseAnimator {

    public ZoomInEnter() {
        mDuration = 200;
    }

    @Override
    public void setAnimation(View view) {
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f));
    }
}
