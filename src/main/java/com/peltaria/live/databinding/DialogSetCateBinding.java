package com.peltaria.live.databinding;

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

import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;
import com.peltaria.live.R;

public final class DialogSetCateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerCate;

  @NonNull
  public final TextView tvImport;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvSure;

  /**
   * Nested binding for the title section; it wraps the view found under R.id.view_title.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogSetCateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerCate, @NonNull TextView tvImport, @NonNull TextView tvModel,
      @NonNull TextView tvSure, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.recyclerCate = recyclerCate;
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
  public static DialogSetCateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetCateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root; attaching is left to the check
    // below, so both paths reach bind with the same root.
    View root = inflater.inflate(R.layout.dialog_set_cate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetCateBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.recycler_cate;
      RecyclerView recyclerCate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCate == null) {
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
      // Kept as a plain View because it is only handed on to LayoutDialogTitleBinding.bind below.
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // The cast assumes the layout's root is a LinearLayoutCompat; any other root type fails here
      // with a ClassCastException.
      return new DialogSetCateBinding((LinearLayoutCompat) rootView, recyclerCate, tvImport,
          tvModel, tvSure, binding_viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
