/*
 * Binds the dialog_preset_config_hsl layout: a LinearLayoutCompat root holding two image views, a
 * RecyclerView, three SeekBars and a LinearLayoutCompat title row. inflate produces the tree
 * detached and calls bind. bind resolves the seven children through a chain of null checks. It
 * either constructs the binding or throws a NullPointerException that names the first missing ID.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class DialogPresetConfigHslBinding implements ViewBinding {
    public final AppCompatImageView ivClose;
    public final AppCompatImageView ivRight;
    public final RecyclerView recyclerColor;
    private final LinearLayoutCompat rootView;
    /**
     * The three SeekBars are assigned in constructor order seekBar, seekBar2, seekBar3. That order
     * matches the lookups of seekBar_hue, seekBar_lima and seekBar_sat in bind.
     */
    public final SeekBar seekBarHue;
    public final SeekBar seekBarLima;
    public final SeekBar seekBarSat;
    /**
     * Held as a plain LinearLayoutCompat, not as a nested binding. This differs from the
     * view_title fields of the other dialog bindings here, which wrap LayoutDialogTitleBinding.
     */
    public final LinearLayoutCompat viewTitle;

    private DialogPresetConfigHslBinding(LinearLayoutCompat linearLayoutCompat, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, RecyclerView recyclerView, SeekBar seekBar, SeekBar seekBar2, SeekBar seekBar3, LinearLayoutCompat linearLayoutCompat2) {
        this.rootView = linearLayoutCompat;
        this.ivClose = appCompatImageView;
        this.ivRight = appCompatImageView2;
        this.recyclerColor = recyclerView;
        this.seekBarHue = seekBar;
        this.seekBarLima = seekBar2;
        this.seekBarSat = seekBar3;
        this.viewTitle = linearLayoutCompat2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static DialogPresetConfigHslBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching, so the returned view is the layout root rather than the parent.
     * addView then attaches it when requested, which requires a non-null viewGroup.
     */
    public static DialogPresetConfigHslBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_preset_config_hsl, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogPresetConfigHslBinding bind(View view) {
        // Lookups run in a fixed order, iv_close first and view_title last, and id tracks the
        // current one. If iv_right is absent, id is R.id.iv_right and the remaining lookups are
        // skipped.
        int id = R.id.iv_close;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.iv_right;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (appCompatImageView2 != null) {
                id = R.id.recycler_color;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = R.id.seekBar_hue;
                    SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, id);
                    if (seekBar != null) {
                        id = R.id.seekBar_lima;
                        SeekBar seekBar2 = (SeekBar) ViewBindings.findChildViewById(view, id);
                        if (seekBar2 != null) {
                            id = R.id.seekBar_sat;
                            SeekBar seekBar3 = (SeekBar) ViewBindings.findChildViewById(view, id);
                            if (seekBar3 != null) {
                                id = R.id.view_title;
                                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                                if (linearLayoutCompat != null) {
                                    return new DialogPresetConfigHslBinding((LinearLayoutCompat) view, appCompatImageView, appCompatImageView2, recyclerView, seekBar, seekBar2, seekBar3, linearLayoutCompat);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the tracked ID into its full resource name for the message, using
        // the resources of the view being bound.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
