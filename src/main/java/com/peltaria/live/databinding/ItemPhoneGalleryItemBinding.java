/*
 * Holds the views of the item_phone_gallery_item layout: the ConstraintLayout root, which is
 * exposed again as item, plus a check image and a thumbnail image. inflate builds the tree and
 * passes it to bind. bind casts the root first and then resolves iv_check and iv_thumb, in that
 * order. If either lookup finds nothing, bind reports the first absent view by its resource name
 * in a NullPointerException.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemPhoneGalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivThumb;

  private ItemPhoneGalleryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout item, @NonNull ImageView ivCheck,
      @NonNull AppCompatImageView ivThumb) {
    this.rootView = rootView;
    this.item = item;
    this.ivCheck = ivCheck;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhoneGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhoneGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_phone_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneGalleryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a ConstraintLayout throws
      // ClassCastException even when both image views exist.
      ConstraintLayout item = (ConstraintLayout) rootView;

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      // This step is reached only after iv_check was found. If both images are missing, the
      // message names iv_check, because id still holds its value when the block is left.
      id = R.id.iv_thumb;
      AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      return new ItemPhoneGalleryItemBinding((ConstraintLayout) rootView, item, ivCheck, ivThumb);
    }
    // getResourceName turns the int ID back into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
