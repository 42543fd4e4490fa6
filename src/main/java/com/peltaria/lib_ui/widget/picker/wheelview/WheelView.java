/*
 * Draws a vertical list of item texts scrolled by a pixel offset, mScrollY; item i sits on the
 * centre line exactly when mScrollY equals i times the item height. While dragging, touch events
 * move that offset directly, then hand it to an OverScroller for a fling or a snap. The
 * mScrollStep runnable advances the scroller each frame. Once the offset lands on a multiple of
 * the item height, it stores the new index and tells the listener. Setting the adapter or the item
 * from code stops any running animation and jumps straight to the offset, so the listener is not
 * called.
 */
package com.peltaria.lib_ui.widget.picker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.peltaria.lib_ui.widget.picker.wheelview.adapter.WheelAdapter;
import com.peltaria.lib_ui.widget.picker.widget.interfaces.IPickerViewData;

import java.util.Locale;

/**
 * A vertical wheel of items: the item on the centre line is the selected one. Drag or fling to
 * turn it, tap an item to bring it to the centre. When the wheel comes to rest on another item,
 * the OnItemSelectedListener gets its index; setting the item from code does not call it.
 */
public class WheelView extends View {

    /**
     * Called once per completed settle, and only when the resting index differs from the previous
     * one.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Sets the measured height (five item heights) and the number of rows that onDraw and the fade
     * take into account.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Item height as a multiple of the text's ascent-to-descent height.
     */
    private static final float LINE_SPACING = 2.2f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Index on the centre line at rest; during a drag or fling it keeps the last settled value.
     */
    private int mCurrentItem;
    /**
     * Scroll offset in px from the top of the list; 0 centres item 0.
     */
    private int mScrollY;
    private int mTextColorCenter = Color.parseColor("#FF2A2A2A");
    private int mTextColorOut = Color.parseColor("#FFA8A8A8");
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    /**
     * True from the start of a fling or snap until the wheel rests on an item; a step that runs
     * while it is false neither snaps nor reports.
     */
    private boolean mSettling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mDividerPaint.setColor(Color.parseColor("#FFD5D5D5"));
        mDividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mSettling = false;
        removeCallbacks(mScrollStep);
        // The old index is clamped into the new list, so a shorter list lands on its last item and
        // an empty one on 0.
        moveTo(Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1)));
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int currentItem) {
        mScroller.forceFinished(true);
        mSettling = false;
        removeCallbacks(mScrollStep);
        moveTo(Math.max(0, Math.min(currentItem, getItemsCount() - 1)));
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** Text size in sp. */
    public void setTextSize(float sizeSp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
        // Item height depends on text size, so the offset is recomputed to keep the current item
        // centred.
        mScrollY = mCurrentItem * getItemHeight();
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    private void moveTo(int index) {
        mCurrentItem = Math.max(index, 0);
        mScrollY = mCurrentItem * getItemHeight();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // E.g. ascent -17 and descent 4 give 21 * 2.2 = 46.2, rounded to 46; the floor of 1 keeps
        // the divisions by this height in onDraw and the snap code away from zero.
        return Math.max(1, Math.round((fm.descent - fm.ascent) * LINE_SPACING));
    }

    private int getMaxScroll() {
        // Offset that centres the last item; 0 for an empty or one-item list.
        return Math.max(0, (getItemsCount() - 1) * getItemHeight());
    }

    private String getItemText(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        // Numbers are zero-padded to two digits, so 5 shows as 05 and 2024 stays as it is.
        if (item instanceof Integer) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        // Width is that of the widest item text, measured over every item, plus 16dp on each side.
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, (int) Math.ceil(mTextPaint.measureText(getItemText(i))));
        }
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        int w = resolveSize(textWidth + 2 * padding + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mDividerPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of -(ascent+descent) centres the glyphs vertically on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Only the centre row, two rows either side and one extra row each way are drawn, so
        // partly visible rows at the edges appear while scrolling.
        int first = Math.max(0, mScrollY / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(count - 1, mScrollY / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - mScrollY;
            float distance = Math.abs(y - centerY);
            mTextPaint.setColor(distance < itemHeight / 2f ? mTextColorCenter : mTextColorOut);
            // Opacity falls linearly with distance, reaching 0 at three item heights, with a floor
            // of 60; e.g. itemHeight 46 and distance 46 give 255 - 85 = 170.
            mTextPaint.setAlpha(Math.max(60, 255 - (int) (255 * distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)))));
            canvas.drawText(getItemText(i), centerX, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other views when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                removeCallbacks(mScrollStep);
                mLastY = mDownY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is ignored until the finger leaves the touch slop, so a small jitter
                // still counts as a tap.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger up gives a positive delta and advances to later items; the
                    // clamp stops the offset at either end.
                    mScrollY = clampScroll(mScrollY + Math.round(mLastY - event.getY()));
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because the offset grows as the finger moves up; the
                    // fling is bounded to 0..getMaxScroll(), and the settle step snaps wherever it
                    // stops.
                    mScroller.fling(0, mScrollY, 0, -Math.round(velocity), 0, 0, 0, getMaxScroll());
                    startSettling();
                } else if (!mDragging) {
                    // Maps the touch y to the item under it; e.g. height 230, item height 46,
                    // mScrollY 92 (item 2) and a tap at y 161 give (92 + 161 - 115) / 46 = 3.
                    int tapped = Math.round((mScrollY + event.getY() - getHeight() / 2f) / getItemHeight());
                    smoothScrollToIndex(tapped);
                    performClick();
                } else {
                    // A slow drag snaps to the nearest item.
                    smoothScrollToIndex(Math.round(mScrollY / (float) getItemHeight()));
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                smoothScrollToIndex(Math.round(mScrollY / (float) getItemHeight()));
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int clampScroll(int scrollY) {
        return Math.max(0, Math.min(scrollY, getMaxScroll()));
    }

    private void smoothScrollToIndex(int index) {
        // The index is clamped into the list; the 200 ms scroll starts from the current offset, so
        // any fling still running is stopped first.
        int target = Math.max(0, Math.min(index, getItemsCount() - 1)) * getItemHeight();
        mScroller.forceFinished(true);
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
        startSettling();
    }

    /** Steps the scroller once per frame until the wheel rests on an item. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // While the scroller runs, each frame copies its position and reposts the step.
            if (mScroller.computeScrollOffset()) {
                mScrollY = clampScroll(mScroller.getCurrY());
                invalidate();
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            if (!mSettling) {
                return;
            }
            int itemHeight = getItemHeight();
            int index = Math.round(mScrollY / (float) itemHeight);
            // If the scroller stops between items, e.g. at the end of a fling, a 150 ms snap to
            // the nearest item starts and the step chain goes on.
            if (mScrollY != index * itemHeight) {
                mScroller.startScroll(0, mScrollY, 0, index * itemHeight - mScrollY, 150);
                postOnAnimation(this);
                return;
            }
            mSettling = false;
            if (index != mCurrentItem) {
                mCurrentItem = index;
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(index);
                }
            }
        }
    };

    private void startSettling() {
        mSettling = true;
        // Removing any pending step first keeps a single step chain per frame.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }
}
