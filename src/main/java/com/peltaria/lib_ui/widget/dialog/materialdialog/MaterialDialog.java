/*
 * Shows a caller-supplied view as a centred dialog. Builder collects the view, optionally from a
 * layout resource, detaching it from any old parent. build() passes it to the constructor, which
 * can wrap it in a ScrollView and sets a transparent window 85% of the screen wide. build() does
 * not show the dialog.
 */
package com.peltaria.lib_ui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * A dialog that shows a custom view in the middle of the screen, 85 % of the screen wide. The
 * custom view draws its own card; the window itself is transparent.
 */
public class MaterialDialog extends Dialog {

    private final View mCustomView;

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomView = builder.mCustomView;
        View content = mCustomView;
        // A ScrollView takes only one child, so the custom view becomes that child and the
        // ScrollView becomes the content.
        if (builder.mWrapInScrollView && content != null) {
            ScrollView scrollView = new ScrollView(builder.mContext);
            scrollView.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content = scrollView;
        }
        // With no custom view, no content is set and the window stays empty.
        if (content != null) {
            setContentView(content);
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a 1080 px wide screen gives a 918 px wide dialog. The height follows
            // the content.
            int width = (int) (builder.mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The view given to {@link Builder#customView}, to find its children by id.
     */
    public View getCustomView() {
        return mCustomView;
    }

    public static class Builder {

        protected final Context mContext;
        protected View mCustomView;
        protected boolean mWrapInScrollView;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Inflates the layout as the dialog's content.
         */
        public Builder customView(int layoutRes) {
            // The throwaway FrameLayout parent lets the inflater resolve the layout root's layout
            // params, and attachToRoot false leaves the view detached. Inflated layouts are never
            // wrapped in a ScrollView.
            View view = LayoutInflater.from(mContext).inflate(layoutRes, new FrameLayout(mContext), false);
            return customView(view, false);
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            // A view that still has a parent cannot be added again, so it is removed from its old
            // one first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mCustomView = view;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        /**
         * Each call creates a new dialog; the caller shows it.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
