package com.peltaria.lib_ui.widget.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line TextView whose text scrolls sideways (marquee) when it is longer than the view,
 * without needing focus.
 */
public class AutoMoveTextView extends AppCompatTextView {

    public AutoMoveTextView(Context context) {
        this(context, null);
    }

    public AutoMoveTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoMoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /** The marquee runs only on a focused view; this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
