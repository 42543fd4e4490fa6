/*
 * Wraps the item_photographer_order_img layout: a FrameLayout root containing one RadiusImageView
 * thumbnail. inflate builds the tree and calls bind. bind looks up riv_thumb and either returns a
 * binding holding it or throws a NullPointerException naming that ID.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.imageview.RadiusImageView;
import com.peltaria.live.R;

public final class ItemPhotographerOrderImgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadiusImageView rivThumb;

  private ItemPhotographerOrderImgBinding(@NonNull FrameLayout rootView,
      @NonNull RadiusImageView rivThumb) {
    this.rootView = rootView;
    this.rivThumb = rivThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotographerOrderImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotographerOrderImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the returned root is detached, so the caller must add getRoot() to
    // a parent itself if it is to be shown.
    View root = inflater.inflate(R.layout.item_photographer_order_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotographerOrderImgBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.riv_thumb;
      RadiusImageView rivThumb = ViewBindings.findChildViewById(rootView, id);
      if (rivThumb == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after the thumbnail is found. A different root type
      // throws ClassCastException here.
      return new ItemPhotographerOrderImgBinding((FrameLayout) rootView, rivThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
