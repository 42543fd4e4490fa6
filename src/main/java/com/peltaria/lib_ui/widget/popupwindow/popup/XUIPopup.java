package com.peltaria.lib_ui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that shows a given view above or below an anchor, centred on it horizontally and kept
 * on screen. A touch outside closes it.
 */
public class XUIPopup {

    /** Prefer the space above the anchor; below is used when it does not fit above. */
    public static final int DIRECTION_TOP = 0;
    /** Prefer the space below the anchor; above is used when it does not fit below. */
    public static final int DIRECTION_BOTTOM = 1;

    /** No window animation. */
    public static final int ANIM_NONE = 0;
    /** The popup grows out of its centre. */
    public static final int ANIM_GROW_FROM_CENTER = 3;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    private View mContentView;
    private int mAnimStyle = ANIM_NONE;
    private int mPreferredDirection = DIRECTION_TOP;

    public XUIPopup(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    public void setContentView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentView = view;
        mWindow.setContentView(view);
    }

    /**
     * @param animStyle {@link #ANIM_NONE} or {@link #ANIM_GROW_FROM_CENTER}
     */
    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    /**
     * @param direction {@link #DIRECTION_TOP} or {@link #DIRECTION_BOTTOM}
     */
    public void setPreferredDirection(int direction) {
        mPreferredDirection = direction;
    }

    public void show(View anchor) {
        if (mContentView == null) {
            return;
        }
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupW = mContentView.getMeasuredWidth();
        int popupH = mContentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect screen = new Rect();
        anchor.getWindowVisibleDisplayFrame(screen);
        int screenW = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenH = mContext.getResources().getDisplayMetrics().heightPixels;
        int top = screen.height() > 0 ? screen.top : 0;
        int bottom = screen.height() > 0 ? screen.bottom : screenH;

        int x = location[0] + anchor.getWidth() / 2 - popupW / 2;
        x = Math.max(0, Math.min(x, screenW - popupW));
        int above = location[1] - popupH;
        int below = location[1] + anchor.getHeight();
        boolean fitsAbove = above >= top;
        boolean fitsBelow = below + popupH <= bottom;
        int y;
        if (mPreferredDirection == DIRECTION_TOP) {
            y = fitsAbove || !fitsBelow ? Math.max(top, above) : below;
        } else {
            y = fitsBelow || !fitsAbove ? below : above;
        }
        mWindow.setAnimationStyle(mAnimStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : 0);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
