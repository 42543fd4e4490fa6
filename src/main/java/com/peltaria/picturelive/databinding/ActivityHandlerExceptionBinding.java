/*
 * Wraps the activity_handler_exception layout, whose root is a FrameLayout, in a ViewBinding with
 * no child references. Either inflate overload creates the view tree and passes it to bind, which
 * only null-checks and casts the root. getRoot then returns that same FrameLayout.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.peltaria.picturelive.R;

public final class ActivityHandlerExceptionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityHandlerExceptionBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHandlerExceptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHandlerExceptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false lets parent supply layout params without adding the view; attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.activity_handler_exception, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHandlerExceptionBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Fails with ClassCastException if the layout root is not a FrameLayout.
        return new ActivityHandlerExceptionBinding((FrameLayout) rootView);
    }
}
