package com.peltaria.lib_ui.widget.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * A LinearLayout with rounded corners and a shadow, set through
 * {@link #setRadiusAndShadow(int, int, float)}.
 */
public class XUILinearLayout extends LinearLayout {

    private int mRadius;
    private float mShadowAlpha = 1f;

    public XUILinearLayout(Context context) {
        this(context, null);
    }

    public XUILinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param radius          corner radius in px; the children are clipped to it
     * @param shadowElevation elevation in px that casts the shadow
     * @param shadowAlpha     opacity of the shadow, 0..1
     */
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        mRadius = radius;
        mShadowAlpha = shadowAlpha;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                outline.setAlpha(mShadowAlpha);
            }
        });
        setClipToOutline(radius > 0);
        setElevation(shadowElevation);
        invalidateOutline();
    }
}
