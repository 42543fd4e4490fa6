/*
 * Supplies the dot indicator for BaseBanner. onCreateIndicator, called from startScroll, builds
 * one dot per data item and sizes them from the current dp settings. setCurrentIndicator runs
 * after that build and on each page selection. It recolours every dot and, when the page changes,
 * plays the select animation on the new dot. mIndicatorViews and mLastPosition carry the state
 * between these calls.
 */
package com.peltaria.lib_ui.widget.banner.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.peltaria.lib_ui.widget.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner whose indicator is a row of dots, one per page; the current one is opaque (and plays
 * the select animation, when set), the others are translucent.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    /**
     * Holds the dots in page order, so index i is the dot for page i. It is rebuilt on each
     * onCreateIndicator.
     */
    private final List<View> mIndicatorViews = new ArrayList<>();
    /**
     * Width, height and gap are in dp and become pixels only when onCreateIndicator runs, so
     * changing them after startScroll shows only once the indicator is built again.
     */
    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    /**
     * The corner radius is read in setCurrentIndicator, so a change shows at the next page
     * selection.
     */
    private float mIndicatorCornerRadius = 3;
    private int mSelectColor = Color.WHITE;
    private int mUnselectColor = Color.parseColor("#88FFFFFF");
    private Class<? extends BaseAnimator> mSelectAnimClass;
    /**
     * -1 means no dot has been selected yet, so the first selection always counts as a change.
     */
    private int mLastPosition = -1;

    public BaseIndicatorBanner(Context context) {
        super(context);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Dot width in dp. */
    public T setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        return self();
    }

    /** Dot height in dp. */
    public T setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        return self();
    }

    /** Space between dots in dp. */
    public T setIndicatorGap(float indicatorGap) {
        mIndicatorGap = indicatorGap;
        return self();
    }

    /** Corner radius of the dots in dp. */
    public T setIndicatorCornerRadius(float indicatorCornerRadius) {
        mIndicatorCornerRadius = indicatorCornerRadius;
        return self();
    }

    /** The animation the dot of a newly selected page plays. */
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return self();
    }

    @Override
    public View onCreateIndicator() {
        LinearLayout indicators = new LinearLayout(mContext);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorViews.clear();
        // Resetting here makes the first selection after a rebuild play the animation, even if the
        // page number is the same as before.
        mLastPosition = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            // Every dot except the first gets the gap as its left margin. Three dots 6dp wide with
            // an 8dp gap take 6+8+6+8+6 = 34dp.
            lp.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            indicators.addView(dot, lp);
            mIndicatorViews.add(dot);
        }
        return indicators;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            // Each dot gets its own new drawable on every call, so the corner radius and colour
            // always reflect the current settings.
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(dp2px(mIndicatorCornerRadius));
            dot.setColor(i == position ? mSelectColor : mUnselectColor);
            mIndicatorViews.get(i).setBackground(dot);
        }
        // The animation plays only for a new position that has a dot. The animator class needs an
        // accessible no-argument constructor, and a new instance is made for each play.
        if (mSelectAnimClass != null && position != mLastPosition
                && position >= 0 && position < mIndicatorViews.size()) {
            try {
                mSelectAnimClass.getDeclaredConstructor().newInstance().playOn(mIndicatorViews.get(position));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + mSelectAnimClass, e);
            }
        }
        // The position is recorded even when it has no dot.
        mLastPosition = position;
    }
}
