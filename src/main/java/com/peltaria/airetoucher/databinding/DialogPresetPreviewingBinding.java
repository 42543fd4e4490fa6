/*
 * Binds the dialog_preset_previewing layout, a FrameLayout root with an AppCompatButton and an
 * AppCompatImageView, to public fields. inflate builds the tree detached and passes it to bind.
 * bind finds btn_edit and then iv_rendering, and throws a NullPointerException naming whichever is
 * missing first.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class DialogPresetPreviewingBinding implements ViewBinding {
    public final AppCompatButton btnEdit;
    public final AppCompatImageView ivRendering;
    private final FrameLayout rootView;

    private DialogPresetPreviewingBinding(FrameLayout frameLayout, AppCompatButton appCompatButton, AppCompatImageView appCompatImageView) {
        this.rootView = frameLayout;
        this.btnEdit = appCompatButton;
        this.ivRendering = appCompatImageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static DialogPresetPreviewingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToParent only controls the later addView call. The inflater is always told false, so
     * bind receives the FrameLayout root, and viewGroup must be non-null when attaching.
     */
    public static DialogPresetPreviewingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_preset_previewing, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Once both children are found, the given view is cast to FrameLayout. A root of another type
     * therefore fails with a ClassCastException instead of producing a binding.
     */
    public static DialogPresetPreviewingBinding bind(View view) {
        int id = R.id.btn_edit;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
        if (appCompatButton != null) {
            id = R.id.iv_rendering;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (appCompatImageView != null) {
                return new DialogPresetPreviewingBinding((FrameLayout) view, appCompatButton, appCompatImageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
