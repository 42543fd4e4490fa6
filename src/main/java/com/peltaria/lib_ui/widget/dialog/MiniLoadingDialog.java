/*
 * Builds a small loading card in code: a white spinner above an optional message, on a rounded
 * translucent dark background. The window itself is transparent and undimmed. The message view is
 * hidden when there is no message.
 */
package com.peltaria.lib_ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaria.lib_ui.widget.progress.loading.MiniLoadingView;

/**
 * A small modal loading dialog: a spinner on a dark rounded card, with an optional message.
 * It cannot be closed by a touch outside; the owner calls {@link #dismiss()} when the work ends.
 */
public class MiniLoadingDialog extends Dialog {

    private final TextView mMessageView;
    private final MiniLoadingView mLoadingView;

    public MiniLoadingDialog(Context context, String message) {
        super(context);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp of padding and a 96dp minimum size keep the card compact but square-ish when the
        // message is short or missing; at density 2.0 the minimum is 192 px.
        int padding = Math.round(16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setMinimumWidth(Math.round(96 * density));
        content.setMinimumHeight(Math.round(96 * density));
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        mLoadingView = new MiniLoadingView(context);
        mLoadingView.setColor(Color.WHITE);
        content.addView(mLoadingView, new LinearLayout.LayoutParams(Math.round(36 * density), Math.round(36 * density)));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Math.round(12 * density);
        content.addView(mMessageView, lp);
        // An empty or null message hides the text view, so the spinner sits alone in the middle of
        // the card.
        updateMessage(message);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded card visible, and a dim
            // amount of 0 keeps the screen behind it undarkened.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        // Only touches outside are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
    }

    private void updateMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
