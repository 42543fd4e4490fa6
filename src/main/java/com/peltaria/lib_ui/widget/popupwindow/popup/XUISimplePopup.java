/*
 * Builds a popup menu on top of XUIPopup. The adapter wraps the item list, and create() builds a
 * ListView on a white rounded card. create() measures every row up front to size the window, then
 * installs the list as the popup content. Tapping a row dismisses the popup first and then reports
 * the adapter, item and position. If create() has not run, showDown() creates the list with wrap
 * width, no height cap and no listener, then shows it with the window's own drop-down placement.
 * The generic T lets subclasses chain setters under their own type.
 */
package com.peltaria.lib_ui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.lib_ui.adapter.simple.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu: a list of {@link AdapterItem}s (icon and title) on a white card. Tapping an item
 * closes the popup and reports the item and its position.
 */
public class XUISimplePopup<T extends XUISimplePopup> extends XUIPopup {

    public interface OnPopupItemClickListener {
        void onItemClick(XUISimpleAdapter adapter, AdapterItem item, int position);
    }

    /**
     * The adapter is built in the constructor, so getAdapter() works before create(); null items
     * become an empty list.
     */
    private final XUISimpleAdapter mAdapter;
    /**
     * applyDivider and create's height sum both read this flag. Changing it after create() updates
     * the divider but not the window height already computed.
     */
    private boolean mHasDivider;
    /**
     * This stays null until create() runs, and setHasDivider() and showDown() use it to tell
     * whether that has happened.
     */
    private ListView mListView;

    public XUISimplePopup(Context context, List<AdapterItem> items) {
        super(context);
        mAdapter = new XUISimpleAdapter(context, items);
    }

    @SuppressWarnings("unchecked")
    public T setHasDivider(boolean hasDivider) {
        mHasDivider = hasDivider;
        // Before create() there is no list, so the flag is only stored and applied once create()
        // builds the list.
        if (mListView != null) {
            applyDivider();
        }
        return (T) this;
    }

    public XUISimpleAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Builds the list.
     *
     * @param width     popup width in px, or ViewGroup.LayoutParams.WRAP_CONTENT
     * @param maxHeight the list scrolls when its rows are taller than this, in px
     */
    @SuppressWarnings("unchecked")
    public T create(int width, int maxHeight, OnPopupItemClickListener listener) {
        float density = mContext.getResources().getDisplayMetrics().density;
        mListView = new ListView(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        applyDivider();
        // The popup is dismissed before the listener runs; with a null listener a tap only closes
        // the menu.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(mAdapter, mAdapter.getItem(position), position);
            }
        });
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(8 * density);
        mListView.setBackground(card);
        // Clips the rows to the card's rounded outline so they do not paint over its corners.
        mListView.setClipToOutline(true);

        // A positive width measures each row at exactly that width. WRAP_CONTENT (-2) or 0 lets
        // each row take its natural width, and the widest row then sets the popup width.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int contentW = 0;
        int contentH = 0;
        // Rows are built and measured here, apart from the list, to know the size before showing.
        // Example: three rows at their 48dp minimum with density 2 and the divider on (1px) give
        // contentH = 3 × (96 + 1) = 291.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.getView(i, null, mListView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentW = Math.max(contentW, row.getMeasuredWidth());
            contentH += row.getMeasuredHeight() + (mHasDivider ? mListView.getDividerHeight() : 0);
        }
        int popupW = width > 0 ? width : contentW;
        // A maxHeight of 0 or less means no cap; with a cap, the list scrolls through the rows
        // that do not fit.
        int popupH = maxHeight > 0 ? Math.min(contentH, maxHeight) : contentH;
        mListView.setLayoutParams(new ViewGroup.LayoutParams(popupW, popupH));
        setContentView(mListView);
        // The window takes the measured size, replacing the wrap-content size set in XUIPopup.
        mWindow.setWidth(popupW);
        mWindow.setHeight(popupH);
        mWindow.setElevation(4 * density);
        return (T) this;
    }

    private void applyDivider() {
        if (mHasDivider) {
            mListView.setDivider(new ColorDrawable(Color.parseColor("#FFEEEEEE")));
            // The divider is half a dp, rounded, and never under 1px: density 3 gives round(1.5) =
            // 2px and density 1 gives round(0.5) = 1px.
            mListView.setDividerHeight(Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density / 2)));
        } else {
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
    }

    /**
     * Shows the menu below the anchor (kept on screen).
     */
    public void showDown(View anchor) {
        if (mListView == null) {
            // The fallback has wrap width, no height cap and no click listener, so a tap only
            // closes the menu.
            create(ViewGroup.LayoutParams.WRAP_CONTENT, 0, null);
        }
        // Placement comes from the window's drop-down below the anchor, not from XUIPopup.show().
        mWindow.showAsDropDown(anchor);
    }

    /**
     * The list's rows: icon (when given) then title.
     */
    public static class XUISimpleAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<AdapterItem> mItems;
        private int mPaddingStartPx;

        public XUISimpleAdapter(Context context, List<AdapterItem> items) {
            mContext = context;
            mItems = items == null ? new ArrayList<>() : items;
            mPaddingStartPx = Math.round(16 * context.getResources().getDisplayMetrics().density);
        }

        public XUISimpleAdapter setPaddingStartPx(int paddingStartPx) {
            mPaddingStartPx = paddingStartPx;
            // Notifying the list rebinds visible rows, so the new padding reaches rows already
            // shown.
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public AdapterItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout row;
            ImageView icon;
            TextView title;
            // A reused row was built by this method, so child 0 is the icon and child 1 is the
            // title.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                icon = (ImageView) row.getChildAt(0);
                title = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setMinimumHeight(Math.round(48 * density));
                icon = new ImageView(mContext);
                int size = Math.round(20 * density);
                LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
                iconLp.rightMargin = Math.round(10 * density);
                row.addView(icon, iconLp);
                title = new TextView(mContext);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                title.setTextColor(Color.parseColor("#FF333333"));
                title.setSingleLine(true);
                row.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int paddingEnd = Math.round(16 * density);
            // Padding is set on every bind, so reused rows pick up a start padding changed through
            // setPaddingStartPx.
            row.setPaddingRelative(mPaddingStartPx, 0, paddingEnd, 0);
            AdapterItem item = getItem(position);
            // An icon resource of 0 hides the icon with GONE, and its 10dp margin goes too, so the
            // title starts right at the start padding.
            if (item.getIconRes() != 0) {
                icon.setImageResource(item.getIconRes());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            title.setText(item.getTitle());
            return row;
        }
    }
}
