/*
 * Gives typed access to the dialog_refine_preset layout: a RecyclerView, three TextViews and a
 * nested title binding under a LinearLayoutCompat root. inflate creates the view tree and forwards
 * its root to bind. bind resolves the five children in declaration order, either building the
 * binding or throwing on the first absent id. No state is kept beyond these final references.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;

public final class DialogRefinePresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerModel;

  @NonNull
  public final TextView tvImport;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogRefinePresetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerModel, @NonNull TextView tvImport, @NonNull TextView tvModel,
      @NonNull TextView tvSure, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.recyclerModel = recyclerModel;
    this.tvImport = tvImport;
    this.tvModel = tvModel;
    this.tvSure = tvSure;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRefinePresetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRefinePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the call returns this layout's root; the parent, if any, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_refine_preset, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRefinePresetBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return and falls through to the exception, and id then
    // names the view that was not found.
    missingId: {
      id = R.id.recycler_model;
      RecyclerView recyclerModel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerModel == null) {
        break missingId;
      }

      id = R.id.tv_import;
      TextView tvImport = ViewBindings.findChildViewById(rootView, id);
      if (tvImport == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // Only this nested binding is kept, not the raw view, so callers go through viewTitle for
      // the title's own views.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new DialogRefinePresetBinding((LinearLayoutCompat) rootView, recyclerModel, tvImport,
          tvModel, tvSure, binding_viewTitle);
    }
    // getResourceName resolves the failing id into a readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
