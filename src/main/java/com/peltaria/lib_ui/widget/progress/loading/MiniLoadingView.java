/*
 * Draws a spinner of twelve round-capped spokes whose opacity rises around the circle, and turns
 * the whole set one spoke step per animator tick. The first start() creates one ValueAnimator that
 * cycles 0 to 11 every 600 ms without end. Each update stores the step and invalidates, and onDraw
 * turns the step into a rotation. Attach, detach and visibility callbacks call start() and stop(),
 * so the spin runs only while the view is attached and visible.
 */
package com.peltaria.lib_ui.widget.progress.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.peltaria.lib_ui.R;

/**
 * A small spinning loading indicator: twelve spokes whose brightness turns around the centre.
 * It spins only while visible and attached.
 * Layout attributes: mlv_loading_view_size, mlv_loading_view_color.
 */
public class MiniLoadingView extends View {

    private static final int LINE_COUNT = 12;
    /**
     * 360 / 12 gives 30 degrees between neighbouring spokes.
     */
    private static final int DEGREE_PER_LINE = 360 / LINE_COUNT;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    private int mPaintColor;
    /**
     * The current step, 0 to 11, set by the animator; onDraw multiplies it by DEGREE_PER_LINE.
     */
    private int mAnimateValue;
    private ValueAnimator mAnimator;

    public MiniLoadingView(Context context) {
        this(context, null);
    }

    public MiniLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiniLoadingView, defStyleAttr, 0);
        mSize = a.getDimensionPixelSize(R.styleable.MiniLoadingView_mlv_loading_view_size, Math.round(32 * density));
        mPaintColor = a.getColor(R.styleable.MiniLoadingView_mlv_loading_view_color, Color.parseColor("#FF999999"));
        a.recycle();
        mPaint.setColor(mPaintColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mPaintColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * A later call restarts the animator only when it is not already started, so repeated calls do
     * not reset the spin.
     */
    public void start() {
        if (mAnimator == null) {
            // Counting 0 to 11 linearly over 600 ms gives about 50 ms per 30° step.
            mAnimator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
            mAnimator.addUpdateListener(animation -> {
                mAnimateValue = (int) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.setDuration(600);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.start();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            // Cancelling leaves mAnimateValue at its last step, so the spokes stay where they
            // stopped.
            mAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mSize is the wanted size: an EXACTLY spec overrides it and an AT_MOST spec caps it.
        setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the spoke geometry, so a non-square view draws the spinner as a
        // centred square.
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        int save = canvas.save();
        canvas.rotate(mAnimateValue * DEGREE_PER_LINE, getWidth() / 2f, getHeight() / 2f);
        // For size 96px the spokes are 8px wide and 16px long. Each starts half a width below the
        // square's top, so its round cap just reaches the edge.
        float width = size / 12f;
        float height = size / 6f;
        mPaint.setStrokeWidth(width);
        for (int i = 0; i < LINE_COUNT; i++) {
            canvas.rotate(DEGREE_PER_LINE, getWidth() / 2f, getHeight() / 2f);
            // Spoke i gets alpha 255·(i+1)/12, from about 21 for the first to 255 for the last.
            mPaint.setAlpha((int) (255f * (i + 1) / LINE_COUNT));
            float x = getWidth() / 2f;
            float top = (getHeight() - size) / 2f + width / 2f;
            canvas.drawLine(x, top, x, top + height, mPaint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes before attachment are ignored, because onAttachedToWindow checks visibility at
        // that point.
        if (!isAttachedToWindow()) {
            return;
        }
        // changedView may be an ancestor, so the spinner runs only when both the changed view and
        // this view are VISIBLE.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            start();
        } else {
            stop();
        }
    }
}
