/*
 * Binds the item_preset_config_thumb_tag layout: a root FrameLayout holding a progress frame and a
 * rounded thumbnail. Both inflate methods inflate the layout, optionally attach it, and then hand
 * the root to bind. bind resolves each child by id and fails on the first missing one. flItem is
 * the root itself rather than a looked-up child.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.imageview.RadiusImageView;

public final class ItemPresetConfigThumbTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flItem;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final RadiusImageView ivThumb;

  private ItemPresetConfigThumbTagBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flItem, @NonNull FrameLayout flProgress,
      @NonNull RadiusImageView ivThumb) {
    this.rootView = rootView;
    this.flItem = flItem;
    this.flProgress = flProgress;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetConfigThumbTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigThumbTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params. Attaching is done by addView next,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_preset_config_thumb_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigThumbTagBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before either id is checked.
      FrameLayout flItem = (FrameLayout) rootView;

      // With fl_progress missing the exception names it, and iv_thumb is never searched for.
      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      RadiusImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      // The root is cast again for the constructor, so flItem and getRoot return the same view.
      return new ItemPresetConfigThumbTagBinding((FrameLayout) rootView, flItem, flProgress,
          ivThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
