/*
 * Binds the layout R.layout.dialog_set_fix_way: inflate creates the tree, and bind pulls out two
 * lists, four text views and the title section, then stores them with the root in one holder.
 * Lookups run in a fixed order and stop at the first id not found, so a holder is built only when
 * all seven are present. The title area is wrapped in its own LayoutDialogTitleBinding, so its
 * inner views come through viewTitle rather than through fields here.
 */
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

public final class DialogSetFixWayBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerModel;

  @NonNull
  public final RecyclerView recyclerPreset;

  @NonNull
  public final TextView tvImport;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvPreset;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  /**
   * Reached only from bind after every lookup has succeeded, so none of the fields is null.
   */
  private DialogSetFixWayBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerModel, @NonNull RecyclerView recyclerPreset,
      @NonNull TextView tvImport, @NonNull TextView tvModel, @NonNull TextView tvPreset,
      @NonNull TextView tvSure, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.recyclerModel = recyclerModel;
    this.recyclerPreset = recyclerPreset;
    this.tvImport = tvImport;
    this.tvModel = tvModel;
    this.tvPreset = tvPreset;
    this.tvSure = tvSure;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetFixWayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a container, and the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetFixWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_fix_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetFixWayBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    // Leaving this labeled block through break skips the return, so control falls to the exception
    // with id still set to the lookup that failed.
    missingId: {
      id = R.id.recycler_model;
      RecyclerView recyclerModel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerModel == null) {
        break missingId;
      }

      id = R.id.recycler_preset;
      RecyclerView recyclerPreset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPreset == null) {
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

      id = R.id.tv_preset;
      TextView tvPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreset == null) {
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
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      return new DialogSetFixWayBinding((LinearLayoutCompat) rootView, recyclerModel,
          recyclerPreset, tvImport, tvModel, tvPreset, tvSure, binding_viewTitle);
    }
    // For example, if recycler_model and recycler_preset are found but tv_import is not, id still
    // holds R.id.tv_import here, and getResourceName gives its full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
