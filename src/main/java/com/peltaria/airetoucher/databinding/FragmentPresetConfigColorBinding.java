/*
 * Gives typed access to the single required list view of the preset color layout. inflate builds
 * R.layout.fragment_preset_config_color and passes its root to bind, which finds the recycler view
 * and casts the root to ConstraintLayout.
 */
package com.peltaria.airetoucher.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

/**
 * Layout file: fragment_preset_config_color.xml
 */
public final class FragmentPresetConfigColorBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    /**
     * 颜色列表
     */
    public final androidx.recyclerview.widget.RecyclerView recycler;

    private FragmentPresetConfigColorBinding(
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recycler) {
        this.rootView = rootView;
        this.recycler = recycler;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FragmentPresetConfigColorBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params for the root. When attachToParent is true, parent must be
     * non-null because addView is called on it.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigColorBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_preset_config_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With just one required view, no labeled block is needed: the null check throws directly. Its
     * message holds the resource name of R.id.recycler, such as package:id/recycler.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigColorBinding bind(@androidx.annotation.NonNull View rootView) {
        int id = R.id.recycler;
        androidx.recyclerview.widget.RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
        if (recycler == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if rootView is not a ConstraintLayout.
        return new FragmentPresetConfigColorBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, recycler);
    }
}
