package com.peltaria.lib_ui.widget.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation played on a view, such as a banner's selected indicator. Subclasses fill the
 * animator set for the view.
 */
public abstract class BaseAnimator {

    protected long mDuration = 400;
    protected AnimatorSet mAnimatorSet;

    public abstract void setAnimation(View view);

    public void playOn(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        mAnimatorSet = new AnimatorSet();
        setAnimation(view);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }
}
