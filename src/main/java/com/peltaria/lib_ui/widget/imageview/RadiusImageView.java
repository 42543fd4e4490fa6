/*
 * Draws an image clipped to rounded corners or, in circle mode, to a radius of half the shorter
 * side. While the view is selected it also draws a stroke border on top. The constructor reads the
 * layout attributes once into fields and the border paint. onDraw rebuilds the clip shape from the
 * current size on every pass, and setSelected asks for a redraw only when the state actually
 * flips.
 */
package com.peltaria.lib_ui.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.peltaria.lib_ui.R;

/**
 * An ImageView with rounded corners (or a circle). When selected it draws a border in the
 * selected-border colour, so a selected thumbnail stands out.
 * Layout attributes: riv_corner_radius, riv_is_circle, riv_selected_border_color,
 * riv_selected_border_width.
 */
public class RadiusImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius in px, fixed after construction; ignored when mIsCircle is set.
     */
    private final int mCornerRadius;
    private boolean mIsCircle;
    private int mSelectedBorderWidth;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView, defStyleAttr, 0);
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RadiusImageView_riv_corner_radius, 0);
        mIsCircle = a.getBoolean(R.styleable.RadiusImageView_riv_is_circle, false);
        int borderColor = a.getColor(R.styleable.RadiusImageView_riv_selected_border_color, Color.parseColor("#FF3F7EF7"));
        // Default width is 2dp rounded to px, e.g. 6 px at density 3.
        mSelectedBorderWidth = a.getDimensionPixelSize(R.styleable.RadiusImageView_riv_selected_border_width, Math.round(2 * density));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mSelectedBorderWidth);
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = isSelected() != selected;
        super.setSelected(selected);
        if (changed) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float radius = mIsCircle ? Math.min(w, h) / 2f : mCornerRadius;
        mRect.set(0, 0, w, h);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The clip is restored before the border is drawn, so the border is not cut by the path.
        int save = canvas.save();
        // A radius of 0 means a plain rectangle, so clipping is skipped.
        if (radius > 0) {
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (isSelected() && mSelectedBorderWidth > 0) {
            // The stroke is centred on its path, so the rect is inset by half the width to keep it
            // inside the view, and the radius shrinks by the same amount to follow the clip; e.g.
            // a 100x60 circle (radius 30) with a 4 px border draws at (2,2,98,58) with radius 28.
            float half = mSelectedBorderWidth / 2f;
            mRect.set(half, half, w - half, h - half);
            float r = Math.max(0, radius - half);
            canvas.drawRoundRect(mRect, r, r, mBorderPaint);
        }
    }
}
