/*
 * Binds the popup_preset_filter layout: a root LinearLayoutCompat holding a rounded picture and a
 * delete container. Inflating goes through bind, which looks up iv_pic, casts the root into
 * viewContent, then looks up view_delete. A missing child stops it with an exception carrying that
 * child's id. viewContent and getRoot refer to the same view.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.imageview.RadiusImageView;

public final class PopupPresetFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RadiusImageView ivPic;

  @NonNull
  public final LinearLayoutCompat viewContent;

  @NonNull
  public final LinearLayoutCompat viewDelete;

  private PopupPresetFilterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadiusImageView ivPic, @NonNull LinearLayoutCompat viewContent,
      @NonNull LinearLayoutCompat viewDelete) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.viewContent = viewContent;
    this.viewDelete = viewDelete;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPresetFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPresetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is returned. addView
    // then attaches it when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_preset_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPresetFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_pic;
      RadiusImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // The cast sits between the two lookups. With iv_pic present and a root that is not a
      // LinearLayoutCompat, ClassCastException is thrown and view_delete is never checked.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      // If iv_pic is found but view_delete is not, id now holds view_delete and the exception
      // names it. With both missing, only iv_pic is reported.
      id = R.id.view_delete;
      LinearLayoutCompat viewDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewDelete == null) {
        break missingId;
      }

      return new PopupPresetFilterBinding((LinearLayoutCompat) rootView, ivPic, viewContent,
          viewDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
