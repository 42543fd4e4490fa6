/*
 * Maps the dialog_modify_rebuild_laipai layout onto the same six field names and types as
 * DialogModifyRebuildBinding: recyclerModel, recyclerPreset and four TextViews. Only the layout it
 * inflates differs. The inflate overloads produce the tree and call bind. bind searches the root
 * for each child by id, builds the binding when all are found, and otherwise throws with the
 * missing view's resource name. Both classes reuse the same id constants, so one set of ids serves
 * two layouts.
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

import com.peltaria.live.R;

public final class DialogModifyRebuildLaipaiBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerModel;

  @NonNull
  public final RecyclerView recyclerPreset;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvPreset;

  @NonNull
  public final TextView tvSelectContent;

  @NonNull
  public final TextView tvSure;

  /**
   * Private, and called from bind only after every child lookup returned a view.
   */
  private DialogModifyRebuildLaipaiBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerModel, @NonNull RecyclerView recyclerPreset,
      @NonNull TextView tvCancel, @NonNull TextView tvPreset, @NonNull TextView tvSelectContent,
      @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.recyclerModel = recyclerModel;
    this.recyclerPreset = recyclerPreset;
    this.tvCancel = tvCancel;
    this.tvPreset = tvPreset;
    this.tvSelectContent = tvSelectContent;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyRebuildLaipaiBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching. The caller must place the returned
    // root into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyRebuildLaipaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater uses parent only to derive LayoutParams. The addView
    // below performs the attach when requested and throws NullPointerException if parent is null
    // in that case.
    View root = inflater.inflate(R.layout.dialog_modify_rebuild_laipai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyRebuildLaipaiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A labelled block stands in for early returns: each failed lookup breaks out, leaving id on
    // that view. Because checks stop at the first failure, only one missing view is ever reported
    // per call.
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

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_preset;
      TextView tvPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreset == null) {
        break missingId;
      }

      id = R.id.tv_select_content;
      TextView tvSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectContent == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // The constructor receives the root cast to LinearLayoutCompat, which throws
      // ClassCastException if the root has another type.
      return new DialogModifyRebuildLaipaiBinding((LinearLayoutCompat) rootView, recyclerModel,
          recyclerPreset, tvCancel, tvPreset, tvSelectContent, tvSure);
    }
    // getResourceName turns the integer id into a readable name such as one ending in id/tv_sure
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
