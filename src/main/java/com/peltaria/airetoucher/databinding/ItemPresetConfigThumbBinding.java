/*
 * Binds the views of the item_preset_config_thumb layout: a root FrameLayout holding a rounded
 * thumbnail, a progress frame with a circular indicator, and an upload-failed icon. Both inflate
 * methods end in bind. bind can also be called on an existing view: it looks up each child by id
 * and returns a binding whose public fields point at those views. flItem is the root itself, so
 * flItem and getRoot return the same object.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.imageview.RadiusImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ItemPresetConfigThumbBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressIndicator cpiProgress;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final FrameLayout flItem;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final RadiusImageView ivThumb;

  @NonNull
  public final AppCompatImageView ivUploadFailed;

  private ItemPresetConfigThumbBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator cpiProgress, @NonNull FrameLayout flItem,
      @NonNull FrameLayout flProgress, @NonNull RadiusImageView ivThumb,
      @NonNull AppCompatImageView ivUploadFailed) {
    this.rootView = rootView;
    this.cpiProgress = cpiProgress;
    this.flItem = flItem;
    this.flProgress = flProgress;
    this.ivThumb = ivThumb;
    this.ivUploadFailed = ivUploadFailed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetConfigThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's root and the parent only
    // supplies layout params. Attaching is left to addView below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_preset_config_thumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigThumbBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the absent view. For
      // example, if cpi_progress is found but fl_progress is not, the exception names fl_progress.
      id = R.id.cpi_progress;
      CircularProgressIndicator cpiProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpiProgress == null) {
        break missingId;
      }

      // If the root is not a FrameLayout this throws ClassCastException rather than the
      // NullPointerException below. It happens after cpi_progress is checked and before
      // fl_progress is.
      FrameLayout flItem = (FrameLayout) rootView;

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

      id = R.id.iv_upload_failed;
      AppCompatImageView ivUploadFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadFailed == null) {
        break missingId;
      }

      return new ItemPresetConfigThumbBinding((FrameLayout) rootView, cpiProgress, flItem,
          flProgress, ivThumb, ivUploadFailed);
    }
    // getResourceName returns the full package:type/name form, so the message identifies the exact
    // view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
