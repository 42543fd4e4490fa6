/*
 * Binds the item_upload_category layout, whose FrameLayout root holds an AutoMoveTextView and an
 * AppCompatCheckBox. inflate builds the view tree and passes its root to bind, which finds both
 * children by id and then takes the root itself as the item field. If either child is missing,
 * bind throws with that id's resource name and returns nothing.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.picturelive.R;

public final class ItemUploadCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvCategoryName;

  @NonNull
  public final AppCompatCheckBox cbSelectedStatus;

  /**
   * Not a child lookup: bind sets this to the root view, so item and getRoot() return the same
   * object.
   */
  @NonNull
  public final FrameLayout item;

  /**
   * Private; reached only from bind after both child lookups succeed.
   */
  private ItemUploadCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull AutoMoveTextView amtvCategoryName, @NonNull AppCompatCheckBox cbSelectedStatus,
      @NonNull FrameLayout item) {
    this.rootView = rootView;
    this.amtvCategoryName = amtvCategoryName;
    this.cbSelectedStatus = cbSelectedStatus;
    this.item = item;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, provides layout params only; attaching is left to addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_upload_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadCategoryBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.amtv_categoryName;
      // amtv_categoryName is checked before cb_selectedStatus, so it is the id reported when both
      // are missing.
      AutoMoveTextView amtvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (amtvCategoryName == null) {
        break missingId;
      }

      id = R.id.cb_selectedStatus;
      AppCompatCheckBox cbSelectedStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectedStatus == null) {
        break missingId;
      }

      // Casts the root rather than searching by id, so this step can fail only with
      // ClassCastException, and only after both children are found.
      FrameLayout item = (FrameLayout) rootView;

      return new ItemUploadCategoryBinding((FrameLayout) rootView, amtvCategoryName,
          cbSelectedStatus, item);
    }
    // id holds the last lookup tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
