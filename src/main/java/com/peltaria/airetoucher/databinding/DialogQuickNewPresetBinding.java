/*
 * Gives typed access to the views of the dialog_quick_new_preset layout, so callers avoid repeated
 * id lookups. Both inflate overloads build the view tree and pass its root to bind. A caller that
 * already has an inflated root can call bind directly. bind resolves every required child by id,
 * wraps the title child in its own LayoutDialogTitleBinding, and hands all of them to the private
 * constructor. The object only stores references, so it is tied to the one view tree it was built
 * from.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;

public final class DialogQuickNewPresetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the given root to ConstraintLayout, so a
   * layout with a different root class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final RecyclerView recyclerMyPreset;

  @NonNull
  public final RecyclerView recyclerPreset;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvDataEmpty;

  @NonNull
  public final TextView tvMySet;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LinearLayout viewAddPreset;

  @NonNull
  public final LinearLayout viewBottom;

  /**
   * A nested binding rather than a view: it is built from the child with id view_title, and the
   * title's inner views are reached through it.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogQuickNewPresetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull RecyclerView recyclerMyPreset, @NonNull RecyclerView recyclerPreset,
      @NonNull TextView tvCreate, @NonNull TextView tvDataEmpty, @NonNull TextView tvMySet,
      @NonNull TextView tvSure, @NonNull LinearLayout viewAddPreset,
      @NonNull LinearLayout viewBottom, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.recyclerMyPreset = recyclerMyPreset;
    this.recyclerPreset = recyclerPreset;
    this.tvCreate = tvCreate;
    this.tvDataEmpty = tvDataEmpty;
    this.tvMySet = tvMySet;
    this.tvSure = tvSure;
    this.viewAddPreset = viewAddPreset;
    this.viewBottom = viewBottom;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickNewPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickNewPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so the root view itself comes back rather than the parent; the
    // parent is still supplied so the inflater can build layout params that suit it.
    View root = inflater.inflate(R.layout.dialog_quick_new_preset, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickNewPresetBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    // Each of the ten lookups either assigns its local or breaks out of this labeled block, and
    // only a complete set reaches the return. Checks run in field order, so a layout lacking both
    // iv_add and tv_sure reports iv_add.
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.recycler_my_preset;
      RecyclerView recyclerMyPreset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMyPreset == null) {
        break missingId;
      }

      id = R.id.recycler_preset;
      RecyclerView recyclerPreset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPreset == null) {
        break missingId;
      }

      id = R.id.tv_create;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_data_empty;
      TextView tvDataEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmpty == null) {
        break missingId;
      }

      id = R.id.tv_my_set;
      TextView tvMySet = ViewBindings.findChildViewById(rootView, id);
      if (tvMySet == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.view_add_preset;
      LinearLayout viewAddPreset = ViewBindings.findChildViewById(rootView, id);
      if (viewAddPreset == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      return new DialogQuickNewPresetBinding((ConstraintLayout) rootView, ivAdd, recyclerMyPreset,
          recyclerPreset, tvCreate, tvDataEmpty, tvMySet, tvSure, viewAddPreset, viewBottom,
          binding_viewTitle);
    }
    // Turns the failing numeric id into its full resource name, so the exception names the view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
