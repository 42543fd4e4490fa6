/*
 * Binds the item_shoot_mode layout: a FrameLayout root, also exposed as item, holding an
 * AutoMoveTextView for the category name and a text view with ID tv_btnModify. bind resolves
 * amtv_categoryName, casts the root, and then resolves tv_btnModify. It builds the binding only
 * after all three steps pass.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.live.R;

public final class ItemShootModeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvCategoryName;

  @NonNull
  public final FrameLayout item;

  @NonNull
  public final AppCompatTextView tvBtnModify;

  private ItemShootModeBinding(@NonNull FrameLayout rootView,
      @NonNull AutoMoveTextView amtvCategoryName, @NonNull FrameLayout item,
      @NonNull AppCompatTextView tvBtnModify) {
    this.rootView = rootView;
    this.amtvCategoryName = amtvCategoryName;
    this.item = item;
    this.tvBtnModify = tvBtnModify;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShootModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShootModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shoot_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShootModeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // This lookup runs before the root cast. When amtv_categoryName is missing, the
      // NullPointerException is thrown even if the root is not a FrameLayout.
      id = R.id.amtv_categoryName;
      AutoMoveTextView amtvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (amtvCategoryName == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A wrong root type throws ClassCastException after
      // the first child was found but before tv_btnModify is checked.
      FrameLayout item = (FrameLayout) rootView;

      id = R.id.tv_btnModify;
      AppCompatTextView tvBtnModify = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnModify == null) {
        break missingId;
      }

      return new ItemShootModeBinding((FrameLayout) rootView, amtvCategoryName, item,
          tvBtnModify);
    }
    // If only tv_btnModify is absent, id was last set to its ID, so that is the name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
