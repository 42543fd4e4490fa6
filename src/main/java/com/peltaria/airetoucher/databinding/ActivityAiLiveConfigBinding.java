/*
 * Binds the activity_ai_live_config layout, a FrameLayout root holding one FragmentContainerView,
 * to typed fields. Both inflate overloads inflate the layout detached and pass the view to bind.
 * bind looks up fcv_root and either builds the binding or throws a NullPointerException naming the
 * missing ID.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ActivityAiLiveConfigBinding implements ViewBinding {
    public final FragmentContainerView fcvRoot;
    private final FrameLayout rootView;

    private ActivityAiLiveConfigBinding(FrameLayout frameLayout, FragmentContainerView fragmentContainerView) {
        this.rootView = frameLayout;
        this.fcvRoot = fragmentContainerView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAiLiveConfigBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is told false, so the parent only supplies layout params. The view is added
     * afterwards when attachToParent is true, so a null viewGroup is allowed only with false.
     */
    public static ActivityAiLiveConfigBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_ai_live_config, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The view is cast to FrameLayout, so the root must be one. A missing fcv_root child ends in
     * the throw below.
     */
    public static ActivityAiLiveConfigBinding bind(View view) {
        FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, R.id.fcv_root);
        if (fragmentContainerView != null) {
            return new ActivityAiLiveConfigBinding((FrameLayout) view, fragmentContainerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.fcv_root)));
    }
}
