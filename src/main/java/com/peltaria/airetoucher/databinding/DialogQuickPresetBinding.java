/*
 * Gives typed access to the dialog_quick_preset layout: a LinearLayoutCompat root, two
 * RecyclerViews, a confirm TextView and a nested title binding. inflate builds the view tree and
 * passes its root to bind. bind looks up the four children in a fixed order and stops at the first
 * one that is absent. The result holds only references.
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

public final class DialogQuickPresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerModel;

  @NonNull
  public final RecyclerView recyclerScene;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogQuickPresetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recyclerModel, @NonNull RecyclerView recyclerScene,
      @NonNull TextView tvSure, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.recyclerModel = recyclerModel;
    this.recyclerScene = recyclerScene;
    this.tvSure = tvSure;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickPresetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching, when asked, happens through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_quick_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickPresetBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup just tried, so a break reports exactly that view. For example, a
    // layout lacking recycler_scene fails with that name even though recycler_model was found.
    missingId: {
      id = R.id.recycler_model;
      RecyclerView recyclerModel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerModel == null) {
        break missingId;
      }

      id = R.id.recycler_scene;
      RecyclerView recyclerScene = ViewBindings.findChildViewById(rootView, id);
      if (recyclerScene == null) {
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
      // Stored as its own binding built from the found view, so the title's children are reached
      // through viewTitle.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new DialogQuickPresetBinding((LinearLayoutCompat) rootView, recyclerModel,
          recyclerScene, tvSure, binding_viewTitle);
    }
    // The message carries the resource name of the id that failed, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
