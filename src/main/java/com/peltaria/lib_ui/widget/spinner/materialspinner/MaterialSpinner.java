/*
 * Shows the selected item's text with a drawn down-arrow at the end. A click opens a PopupWindow
 * holding a ListView over the same adapter; the window is built once and reused until the adapter
 * changes. mSelectedIndex is the shared state: setAdapter resets it to 0, and setSelectedIndex and
 * a row tap set it. getSelectedItem reads it. Only a row tap calls the listener.
 */
package com.peltaria.lib_ui.widget.spinner.materialspinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A drop-down selector: it shows the selected item's text with an arrow, and a tap opens the
 * list of items under it. Picking an item selects it and reports it to the
 * OnItemSelectedListener; {@link #setSelectedIndex(int)} selects without reporting.
 */
public class MaterialSpinner extends AppCompatTextView {

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }

    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();
    private final int mArrowSize;
    private MaterialSpinnerAdapter<?> mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private PopupWindow mPopupWindow;
    /**
     * The index stays 0 when the adapter is null or empty, which is why getSelectedItem
     * range-checks it.
     */
    private int mSelectedIndex;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mArrowSize = Math.round(8 * density);
        mArrowPaint.setColor(Color.parseColor("#FF999999"));
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // End padding is at least three arrow sizes (24dp). The arrow sits 1.5 sizes from the
        // right edge, so in a left-to-right layout the ellipsized text stops before it.
        setPaddingRelative(getPaddingStart(), getPaddingTop(),
                Math.max(getPaddingEnd(), mArrowSize * 3), getPaddingBottom());
        setClickable(true);
        setOnClickListener(v -> {
            // A disabled view or a missing or empty adapter makes a tap do nothing, so expand()
            // never sees zero rows.
            if (isEnabled() && mAdapter != null && mAdapter.getCount() > 0) {
                expand();
            }
        });
    }

    /**
     * Sets the items; the first one becomes selected.
     */
    public void setAdapter(MaterialSpinnerAdapter<?> adapter) {
        mAdapter = adapter;
        mSelectedIndex = 0;
        // The old popup's list is bound to the old adapter, so it is dropped and rebuilt on the
        // next expand.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        setText(adapter != null && adapter.getCount() > 0 ? adapter.getItemText(0) : "");
    }

    public void setSelectedIndex(int position) {
        // An out-of-range position is ignored without error, and the listener is not called either
        // way.
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            mSelectedIndex = position;
            setText(mAdapter.getItemText(position));
        }
    }

    /**
     * The selected item, or null when there are no items.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSelectedItem() {
        if (mAdapter == null || mSelectedIndex < 0 || mSelectedIndex >= mAdapter.getCount()) {
            return null;
        }
        return (T) mAdapter.getItem(mSelectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void expand() {
        if (mPopupWindow == null) {
            float density = getResources().getDisplayMetrics().density;
            ListView listView = new ListView(getContext());
            listView.setAdapter(mAdapter);
            listView.setDivider(null);
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(4 * density);
            listView.setBackground(card);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Dismissing comes first, then the index and text, then the listener, so the
                // listener already sees the new selection.
                mPopupWindow.dismiss();
                mSelectedIndex = position;
                setText(mAdapter.getItemText(position));
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(this, position, id, mAdapter.getItem(position));
                }
            });
            // The final true makes the popup focusable, so back or an outside touch closes it.
            mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setElevation(4 * density);
            int maxHeight = Math.round(240 * density);
            // The height is the first row's height times the row count, capped at 240dp. At
            // density 2, five 48px rows give 240px, while twelve give 576px, capped to 480px, and
            // the list scrolls.
            int rowHeight = mAdapter.getCount() > 0 ? measureRowHeight(listView) : 0;
            mPopupWindow.setHeight(Math.min(maxHeight, rowHeight * mAdapter.getCount()));
        }
        // Width is set again on each show so the list matches the field if it has been resized
        // since the popup was built.
        mPopupWindow.setWidth(getWidth());
        mPopupWindow.showAsDropDown(this);
    }

    private int measureRowHeight(ListView listView) {
        View row = mAdapter.getView(0, null, listView);
        // The first row is measured at the field's exact width, as it will appear in the list.
        row.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A small downward arrow at the end of the field.
        float cx = getWidth() - mArrowSize * 1.5f;
        float cy = getHeight() / 2f;
        mArrowPath.reset();
        // The triangle is one arrow size wide and half a size tall, centred vertically: with an
        // arrow size of 16px it spans 16px across and 8px down.
        mArrowPath.moveTo(cx - mArrowSize / 2f, cy - mArrowSize / 4f);
        mArrowPath.lineTo(cx + mArrowSize / 2f, cy - mArrowSize / 4f);
        mArrowPath.lineTo(cx, cy + mArrowSize / 4f);
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mArrowPaint);
    }
}
