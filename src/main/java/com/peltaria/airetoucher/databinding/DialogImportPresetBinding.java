/*
 * Binds the dialog_import_preset layout to public fields: a LinearLayoutCompat root with two
 * EditText fields, two TextViews and an included title section. inflate creates the tree detached
 * and hands it to bind. bind looks up et_code, et_name, tv_name_num, tv_sure and view_title in
 * that order, and builds the binding only when all five are found.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;

public final class DialogImportPresetBinding implements ViewBinding {
    public final EditText etCode;
    public final EditText etName;
    private final LinearLayoutCompat rootView;
    public final TextView tvNameNum;
    public final TextView tvSure;
    /**
     * Wraps the included title layout as its own binding, built in bind from the view_title child.
     */
    public final LayoutDialogTitleBinding viewTitle;

    private DialogImportPresetBinding(LinearLayoutCompat linearLayoutCompat, EditText editText, EditText editText2, TextView textView, TextView textView2, LayoutDialogTitleBinding layoutDialogTitleBinding) {
        this.rootView = linearLayoutCompat;
        this.etCode = editText;
        this.etName = editText2;
        this.tvNameNum = textView;
        this.tvSure = textView2;
        this.viewTitle = layoutDialogTitleBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static DialogImportPresetBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The false passed to the inflater keeps it from attaching, because attaching through the
     * inflater would make it return the parent instead of the inflated root. Attaching is done
     * here with addView, so bind always gets the root itself. A null viewGroup is only valid with
     * attachToParent false.
     */
    public static DialogImportPresetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_import_preset, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogImportPresetBinding bind(View view) {
        // Each nested check updates id before its lookup, so the throw at the end reports
        // whichever child was missing first. With et_code and et_name present but tv_name_num
        // absent, id is R.id.tv_name_num when the exception is built.
        int id = R.id.et_code;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
        if (editText != null) {
            id = R.id.et_name;
            EditText editText2 = (EditText) ViewBindings.findChildViewById(view, id);
            if (editText2 != null) {
                id = R.id.tv_name_num;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = R.id.tv_sure;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = R.id.view_title;
                        View findChildViewById = ViewBindings.findChildViewById(view, id);
                        if (findChildViewById != null) {
                            return new DialogImportPresetBinding((LinearLayoutCompat) view, editText, editText2, textView, textView2, LayoutDialogTitleBinding.bind(findChildViewById));
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
