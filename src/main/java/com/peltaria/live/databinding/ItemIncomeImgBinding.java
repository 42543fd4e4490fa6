/*
 * Gives typed access to the views of the item_income_img layout: a PhotoView image plus three text
 * views and a LinearLayout. inflate loads the layout, optionally adds it to a parent, and passes
 * the root to bind. bind finds the five children in a fixed order and builds the binding only
 * after every one is found, throwing otherwise.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ItemIncomeImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final PhotoView ivImage;

  @NonNull
  public final TextView tvViewFixed;

  @NonNull
  public final TextView tvViewFramed;

  @NonNull
  public final TextView tvViewOringin;

  @NonNull
  public final LinearLayout viewTab;

  private ItemIncomeImgBinding(@NonNull LinearLayoutCompat rootView, @NonNull PhotoView ivImage,
      @NonNull TextView tvViewFixed, @NonNull TextView tvViewFramed, @NonNull TextView tvViewOringin,
      @NonNull LinearLayout viewTab) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvViewFixed = tvViewFixed;
    this.tvViewFramed = tvViewFramed;
    this.tvViewOringin = tvViewOringin;
    this.viewTab = viewTab;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncomeImgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIncomeImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's root rather than the parent, and addView then attaches it
    // by hand. For that reason, parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_income_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncomeImgBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    int id;
    missingId: {
      id = R.id.iv_image;
      // The generic result type is taken from this assignment. A view with this id that is not a
      // PhotoView therefore fails with ClassCastException here rather than with the missing-view
      // error.
      PhotoView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_viewFixed;
      TextView tvViewFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvViewFixed == null) {
        break missingId;
      }

      id = R.id.tv_viewFramed;
      TextView tvViewFramed = ViewBindings.findChildViewById(rootView, id);
      if (tvViewFramed == null) {
        break missingId;
      }

      id = R.id.tv_viewOringin;
      TextView tvViewOringin = ViewBindings.findChildViewById(rootView, id);
      if (tvViewOringin == null) {
        break missingId;
      }

      id = R.id.view_tab;
      LinearLayout viewTab = ViewBindings.findChildViewById(rootView, id);
      if (viewTab == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups. A root that is not a
      // LinearLayoutCompat throws ClassCastException only when every child exists.
      return new ItemIncomeImgBinding((LinearLayoutCompat) rootView, ivImage, tvViewFixed,
          tvViewFramed, tvViewOringin, viewTab);
    }
    // Example: with iv_image and tv_viewFixed present and tv_viewFramed absent, id holds
    // R.id.tv_viewFramed when the block is left. getResourceName turns it into the
    // package:id/tv_viewFramed form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
