/*
 * Binds the dialog_modify_rebuild layout to six typed view fields: two RecyclerViews and four
 * TextViews. Inflation and binding are split. inflate produces the view tree and forwards its root
 * to bind, while bind alone resolves the children and either constructs the binding or throws
 * naming the missing id. The class keeps no state beyond those final references and the root.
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

public final class DialogModifyRebuildBinding implements ViewBinding {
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
   * Reachable only from bind, which has already confirmed that each view exists.
   */
  private DialogModifyRebuildBinding(@NonNull LinearLayoutCompat rootView,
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
  public static DialogModifyRebuildBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form never attaches the root and gives it no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyRebuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here while declining to attach means the layout's layout_ attributes are
    // turned into LayoutParams for the root. Attaching then happens below only if asked, and it
    // needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_modify_rebuild, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyRebuildBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The six lookups run in field order and stop at the first null. id keeps the failing value,
    // for example R.id.tv_preset when recycler_model, recycler_preset and tv_cancel were found but
    // tv_preset was not.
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

      // The cast requires the layout root to be a LinearLayoutCompat, else ClassCastException is
      // thrown.
      return new DialogModifyRebuildBinding((LinearLayoutCompat) rootView, recyclerModel,
          recyclerPreset, tvCancel, tvPreset, tvSelectContent, tvSure);
    }
    // The id is converted to its resource name so the NullPointerException message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
