/*
 * Draws an on/off switch on a Canvas, with no drawables. mThumbPosition runs from 0 (off) to 1
 * (on) and sets both the thumb's x and the track colour, which blends from grey to the tint.
 * setChecked moves that value, animating it only for a real change on a laid-out, attached view.
 * onMeasure gives a 46x28dp default, and onDraw fits the track to that shape inside the padding.
 */
package com.peltaria.lib_ui.widget.button.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.peltaria.lib_ui.R;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the right when checked.
 * A click toggles it, and every change of the checked state (by the user or by setChecked)
 * reaches the OnCheckedChangeListener, as with any CompoundButton.
 * Layout attributes: android:checked, swb_tintColor (track colour when checked).
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 46;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTintColor;
    private int mUncheckedColor = Color.parseColor("#FFDDDDDD");
    /**
     * 0 means fully off and 1 fully on; values in between occur only while the animator runs.
     */
    private float mThumbPosition;
    private ValueAnimator mAnimator;
    /**
     * Stays false while the CompoundButton constructor runs, because that constructor can call
     * setChecked before this class's fields are set up.
     */
    private boolean mReady;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        mTintColor = a.getColor(R.styleable.SwitchButton_swb_tintColor, Color.parseColor("#FF3F7EF7"));
        a.recycle();
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
        setFocusable(true);
        // The thumb is synced to any checked state the superclass constructor applied, since
        // setChecked skipped that work then.
        mThumbPosition = isChecked() ? 1f : 0f;
        mReady = true;
    }

    @Override
    public void setChecked(boolean checked) {
        // This has to be computed before super.setChecked changes the state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!mReady) {
            return;
        }
        // Changes made before layout or while detached jump straight to the end value. Any running
        // animation is cancelled first so it cannot overwrite the new position.
        if (changed && isAttachedToWindow() && isLaidOut()) {
            animateThumb(checked ? 1f : 0f);
        } else {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mThumbPosition = checked ? 1f : 0f;
            invalidate();
        }
    }

    private void animateThumb(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the thumb's current spot, so reversing mid-slide carries on
        // from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(mThumbPosition, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> {
            mThumbPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 46x28dp default plus padding unless the parent forces a size or
        // caps it. At density 2.0 the default is 92x56 px.
        int w = resolveSize(Math.round(DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(Math.round(DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track keeps the switch's 46:28 proportion and is centred in the content area.
        float trackH = Math.min(height, width * DEFAULT_HEIGHT_DP / DEFAULT_WIDTH_DP);
        float trackW = trackH * DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP;
        float tl = left + (width - trackW) / 2f;
        float tt = top + (height - trackH) / 2f;
        float radius = trackH / 2f;
        // A disabled switch is drawn at alpha 120 of 255.
        int alpha = isEnabled() ? 255 : 120;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(mUncheckedColor, mTintColor, mThumbPosition));
        // setAlpha comes after setColor because setColor replaces the alpha along with the colour.
        mPaint.setAlpha(alpha);
        mRect.set(tl, tt, tl + trackW, tt + trackH);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The thumb radius is 40% of the track height, leaving a 10% ring of track around it.
        float inset = trackH * 0.1f;
        float thumbR = radius - inset;
        // The thumb centre travels from tl + radius when off to tl + trackW - radius when on.
        float cx = tl + radius + (trackW - 2 * radius) * mThumbPosition;
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, tt + radius, thumbR, mPaint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is interpolated linearly. At fraction 0.5 the red channel goes from 0xDD
        // (221) toward 0x3F (63): 221 + (63 - 221) * 0.5 = 142.
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void drawableStateChanged() {
        // Redraws on state changes such as enabled, so the alpha stays current.
        super.drawableStateChanged();
        invalidate();
    }
}
