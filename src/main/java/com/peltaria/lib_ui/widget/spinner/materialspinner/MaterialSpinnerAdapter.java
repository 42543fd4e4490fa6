/*
 * Shows a list of items as plain single-line text rows, one row per item. The item list is fixed
 * when the adapter is built, and getView asks getItemText for each row's text, so a subclass can
 * change what a row says by overriding that one method. Rows are built in code with fixed sizes,
 * and getView reuses a row it is handed when it can.
 */
package com.peltaria.lib_ui.widget.spinner.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a {@link MaterialSpinner}; each row shows the item's toString(). Subclass it for
 * the item type (an empty subclass is enough).
 */
public abstract class MaterialSpinnerAdapter<T> extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept exactly as passed, so later changes the caller makes to that list change what getCount
     * and getItem report. A null list becomes an empty one, which gives a count of 0.
     */
    private final List<T> mItems;

    public MaterialSpinnerAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so it names a different item once the list is reordered or
        // changed.
        return position;
    }

    /** The text shown for the item at this position. */
    public String getItemText(int position) {
        return String.valueOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a TextView can be reused. Any other recycled view is dropped and a new row is
        // built.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            float density = mContext.getResources().getDisplayMetrics().density;
            textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#FF333333"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            // Sizes are in dp and turned into pixels: at density 2.0 the padding is 24 px on each
            // side and the row is at least 88 px tall.
            int pad = Math.round(12 * density);
            textView.setPadding(pad, 0, pad, 0);
            textView.setMinHeight(Math.round(44 * density));
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The text is set on every call, reused rows included, so a recycled row never keeps the
        // text of its old position.
        textView.setText(getItemText(position));
        return textView;
    }
}
