/*
 * Wraps the item_upload_mode layout, exposing its LinearLayoutCompat root, an image view and two
 * text views as typed fields. inflate builds the view tree and hands it to bind. bind checks the
 * three child IDs in the order iv_modeIcon, tv_modeDesc, tv_modeName and builds the instance only
 * when all are found. The item field is the root itself, cast once more.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemUploadModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat item;

  @NonNull
  public final AppCompatImageView ivModeIcon;

  @NonNull
  public final AppCompatTextView tvModeDesc;

  @NonNull
  public final AppCompatTextView tvModeName;

  /**
   * Private, so instances come only from bind, after every child lookup has returned a view.
   */
  private ItemUploadModeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat item, @NonNull AppCompatImageView ivModeIcon,
      @NonNull AppCompatTextView tvModeDesc, @NonNull AppCompatTextView tvModeName) {
    this.rootView = rootView;
    this.item = item;
    this.ivModeIcon = ivModeIcon;
    this.tvModeDesc = tvModeDesc;
    this.tvModeName = tvModeName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_upload_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails here with
      // ClassCastException before any ID is checked.
      LinearLayoutCompat item = (LinearLayoutCompat) rootView;

      id = R.id.iv_modeIcon;
      AppCompatImageView ivModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivModeIcon == null) {
        break missingId;
      }

      id = R.id.tv_modeDesc;
      AppCompatTextView tvModeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvModeDesc == null) {
        break missingId;
      }

      id = R.id.tv_modeName;
      AppCompatTextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      return new ItemUploadModeBinding((LinearLayoutCompat) rootView, item, ivModeIcon, tvModeDesc,
          tvModeName);
    }
    // Reached only by a break; if several IDs are missing, only the first in check order is
    // reported, e.g. tv_modeDesc when both text views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
