/*
 * Binds the dialog_ai_retoucher_type layout: a LinearLayoutCompat root with a RecyclerView, a
 * TextView and an included title section. inflate produces the view tree detached and passes it to
 * bind. bind checks the children in the order recycler, tv_sure, view_title and throws a
 * NullPointerException naming the first one not found.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;

public final class DialogAiRetoucherTypeBinding implements ViewBinding {
    public final RecyclerView recycler;
    private final LinearLayoutCompat rootView;
    public final TextView tvSure;
    /**
     * Nested binding for the included title layout, created from the view_title child rather than
     * stored as a raw View.
     */
    public final LayoutDialogTitleBinding viewTitle;

    private DialogAiRetoucherTypeBinding(LinearLayoutCompat linearLayoutCompat, RecyclerView recyclerView, TextView textView, LayoutDialogTitleBinding layoutDialogTitleBinding) {
        this.rootView = linearLayoutCompat;
        this.recycler = recyclerView;
        this.tvSure = textView;
        this.viewTitle = layoutDialogTitleBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    public static DialogAiRetoucherTypeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches directly. The view is added to viewGroup afterwards when
     * attachToParent is true, which needs a non-null viewGroup.
     */
    public static DialogAiRetoucherTypeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.dialog_ai_retoucher_type, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogAiRetoucherTypeBinding bind(View view) {
        int id = R.id.recycler;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.tv_sure;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.view_title;
                // Fetched as a plain View and passed to LayoutDialogTitleBinding.bind to build the
                // nested binding for the title.
                View findChildViewById = ViewBindings.findChildViewById(view, id);
                if (findChildViewById != null) {
                    return new DialogAiRetoucherTypeBinding((LinearLayoutCompat) view, recyclerView, textView, LayoutDialogTitleBinding.bind(findChildViewById));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
