/*
 * Binds R.layout.fragment_preview_income_img, whose ConstraintLayout root contains back and more
 * image views, name and size text views, a ConstraintLayout with id view_top and a ViewPager2. The
 * inflate overloads inflate the layout without attaching, optionally add it to a parent, and hand
 * the root to bind. bind finds the six required children in order and builds the instance only if
 * none is missing; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.live.R;

public final class FragmentPreviewIncomeImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final ConstraintLayout viewTop;

  @NonNull
  public final ViewPager2 vpImgPreviewer;

  private FragmentPreviewIncomeImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivMore, @NonNull TextView tvName,
      @NonNull TextView tvSize, @NonNull ConstraintLayout viewTop,
      @NonNull ViewPager2 vpImgPreviewer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.viewTop = viewTop;
    this.vpImgPreviewer = vpImgPreviewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewIncomeImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewIncomeImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params; the addView below does the attaching, so bind gets this
    // layout's root rather than parent, and a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_preview_income_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewIncomeImgBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break leaves id at the first missing view; for
    // instance, if tv_size is absent the checks stop there and vp_imgPreviewer is never looked up.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.view_top;
      ConstraintLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      id = R.id.vp_imgPreviewer;
      ViewPager2 vpImgPreviewer = ViewBindings.findChildViewById(rootView, id);
      if (vpImgPreviewer == null) {
        break missingId;
      }

      // bind's argument must itself be a ConstraintLayout or this cast throws ClassCastException,
      // even after all six lookups have succeeded.
      return new FragmentPreviewIncomeImgBinding((ConstraintLayout) rootView, ivBack, ivMore,
          tvName, tvSize, viewTop, vpImgPreviewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
