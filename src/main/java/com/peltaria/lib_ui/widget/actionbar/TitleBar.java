/*
 * Builds a fixed-height title bar in code, with an icon button pinned to the start edge and a
 * single-line title centred over the full width. The constructor reads the layout attributes, and
 * onMeasure forces the bar height unless the parent fixes it. setLeftClickListener wires up the
 * icon.
 */
package com.peltaria.lib_ui.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaria.lib_ui.R;

/**
 * A title bar: a back button on the left and the title in the middle.
 * Layout attributes: tb_titleText, tb_titleTextColor, tb_leftImageResource (absent: a back
 * arrow), tb_barHeight (default 48dp).
 */
public class TitleBar extends FrameLayout {

    private final ImageView mLeftView;
    private final TextView mTitleView;
    private final int mBarHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Attributes are read once here and the TypedArray is recycled right after. Changing them
        // later means changing the views themselves.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        CharSequence title = a.getText(R.styleable.TitleBar_tb_titleText);
        int titleColor = a.getColor(R.styleable.TitleBar_tb_titleTextColor, Color.parseColor("#FF333333"));
        int leftImage = a.getResourceId(R.styleable.TitleBar_tb_leftImageResource, R.drawable.lib_ui_ic_navigation_back);
        // The default height is 48dp in pixels; at density 2.0 that is 96 px.
        mBarHeight = a.getDimensionPixelSize(R.styleable.TitleBar_tb_barHeight, Math.round(48 * density));
        a.recycle();

        mLeftView = new ImageView(context);
        mLeftView.setImageResource(leftImage);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER);
        int sidePadding = Math.round(12 * density);
        mLeftView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleView = new TextView(context);
        mTitleView.setText(title);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The 56dp margin on both sides keeps the centred title clear of the start icon and keeps
        // it centred. At density 2.0 each margin is 112 px, and a long title is cut with an
        // ellipsis before it reaches them.
        titleParams.leftMargin = titleParams.rightMargin = Math.round(56 * density);
        addView(mTitleView, titleParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent does not give an exact height (wrap_content or a maximum), the bar takes
        // its own height plus vertical padding, for example 96 + 8 + 8 = 112 px. An exact height
        // from the parent is kept as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBarHeight + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * What the left (back) button does.
     */
    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        // Returns the bar itself so calls can be chained.
        mLeftView.setOnClickListener(listener);
        return this;
    }
}
