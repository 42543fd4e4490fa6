/*
 * Wraps the item_upload_category layout, exposing its FrameLayout root, an AutoMoveTextView and an
 * AppCompatCheckBox as typed fields. Both inflate overloads finish in bind, which finds each child
 * by ID and builds the instance only if all are present; otherwise it throws with the name of the
 * first missing ID. The item field holds the same object as the root.
 */
package com.peltaria.live.databinding;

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
import com.peltaria.live.R;

public final class ItemUploadCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvCategoryName;

  @NonNull
  public final AppCompatCheckBox cbSelectedStatus;

  @NonNull
  public final FrameLayout item;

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
    // attachToParent is never passed to the inflater, so the root is added only by the addView
    // below; a true value with a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_upload_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadCategoryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the ID just tried, and the
    // message below names that ID.
    missingId: {
      id = R.id.amtv_categoryName;
      AutoMoveTextView amtvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (amtvCategoryName == null) {
        break missingId;
      }

      id = R.id.cb_selectedStatus;
      AppCompatCheckBox cbSelectedStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectedStatus == null) {
        break missingId;
      }

      // This cast runs after both lookups, so a root of another type fails with ClassCastException
      // only once both children were found.
      FrameLayout item = (FrameLayout) rootView;

      return new ItemUploadCategoryBinding((FrameLayout) rootView, amtvCategoryName,
          cbSelectedStatus, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
