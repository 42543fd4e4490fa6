/*
 * Styles a text view as a button, all in the constructor. It reads two colours and a radius from
 * layout attributes and builds one GradientDrawable whose fill follows the pressed state. A 4dp
 * elevation casts the shadow. The attribute values are not kept in fields, so later colour changes
 * mean replacing the background.
 */
package com.peltaria.lib_ui.widget.shadow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.peltaria.lib_ui.R;

/**
 * A round (or rounded) button that floats on a shadow and darkens while pressed. It shows its
 * text and/or compound drawable centred.
 * Layout attributes: sb_color_unpressed, sb_color_pressed, sb_radius (absent: fully round).
 */
public class ShadowButton extends AppCompatTextView {

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        // Defaults to the platform text-view style so ordinary text attributes still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowButton, defStyleAttr, 0);
        int unpressed = a.getColor(R.styleable.ShadowButton_sb_color_unpressed, Color.WHITE);
        int pressed = a.getColor(R.styleable.ShadowButton_sb_color_pressed, Color.parseColor("#FFE0E0E0"));
        // The -1 default marks the attribute as absent; any value from 0 up gives a rounded
        // rectangle, and 0 gives square corners.
        float radius = a.getDimension(R.styleable.ShadowButton_sb_radius, -1f);
        a.recycle();
        GradientDrawable background = new GradientDrawable();
        if (radius < 0) {
            // An oval is fully round only on a square view; a non-square view gets an ellipse.
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setCornerRadius(radius);
        }
        // The pressed entry comes first because a ColorStateList uses the first matching state
        // set, and the empty set matches every state.
        background.setColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressed, unpressed}));
        setBackground(background);
        setElevation(4 * density);
        setGravity(Gravity.CENTER);
        // Being clickable makes touches set the pressed state, and so the pressed colour, even
        // without a click listener.
        setClickable(true);
        setFocusable(true);
    }
}
