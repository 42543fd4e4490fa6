/*
 * Builds the picker's view tree in the constructor: a vertical root holds a fixed-height top bar
 * and, below it, a horizontal container that subclasses fill with wheels. The bar has cancel at
 * the start, the title in the middle and confirm at the end. Cancel dismisses directly, and
 * confirm calls the subclass's onSubmit. The dialog is created on the first show and reused
 * afterwards, so its window settings come from the options as they stood at that first call.
 */
package com.peltaria.lib_ui.widget.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaria.lib_ui.widget.picker.widget.configure.PickerOptions;

/**
 * The frame of a picker: a bar with cancel, title and confirm above the wheels. {@link #show()}
 * puts it in a dialog, at the bottom of the screen (or in the middle when built as a dialog).
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context mContext;
    protected final LinearLayout mRootView;
    protected final LinearLayout mContentContainer;
    /**
     * Null until the first show(); dismiss() does nothing before then.
     */
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        mContext = options.context;
        float density = mContext.getResources().getDisplayMetrics().density;
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(mContext);
        bar.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        // Bar height of 44dp and side padding of 16dp, converted to px, e.g. 132 and 48 at density
        // 3.
        int barHeight = Math.round(44 * density);
        int pad = Math.round(16 * density);
        TextView cancel = createBarButton(mContext.getString(android.R.string.cancel), pad);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        TextView title = new TextView(mContext);
        title.setText(options.titleText);
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView submit = createBarButton(mContext.getString(android.R.string.ok), pad);
        submit.setOnClickListener(this::onSubmit);
        bar.addView(submit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        mRootView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mContentContainer = new LinearLayout(mContext);
        mContentContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContentContainer.setGravity(Gravity.CENTER);
        mRootView.addView(mContentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createBarButton(String text, int pad) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextColor(Color.parseColor("#FF3F7EF7"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    /** The confirm button was pressed. */
    protected abstract void onSubmit(View v);

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A view can have only one parent, so the root is detached from any layout it was
            // placed into before the dialog takes it.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            mDialog.setContentView(mRootView);
            // The cancelable option governs only touches outside the dialog.
            mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
            Window window = mDialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the root view's white visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (mPickerOptions.isDialog) {
                    // Dialog mode takes 90% of the screen width, e.g. 972 px of 1080, centred;
                    // otherwise the picker spans the full width at the bottom.
                    int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9f);
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                } else {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A view of the picker by id, e.g. the wheels' container to place them elsewhere.
     */
    public View findViewById(int id) {
        // Searches the whole picker, bar included.
        return mRootView.findViewById(id);
    }

    /** Layout params that share the row equally among the wheels. */
    protected static LinearLayout.LayoutParams wheelParams() {
        // Zero width with weight 1 makes the visible wheels split the row equally; wheels set to
        // GONE take no share.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }
}
