/*
 * Wraps the layout_simple_banner layout, exposing its FrameLayout root and one AppCompatImageView,
 * ivBannerItem. bind builds the instance only if that child is found by ID; otherwise it throws a
 * NullPointerException naming iv_bannerItem.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class LayoutSimpleBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivBannerItem;

  /**
   * Private, so the only way to get an instance is bind or inflate, and both check the child
   * first.
   */
  private LayoutSimpleBannerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivBannerItem) {
    this.rootView = rootView;
    this.ivBannerItem = ivBannerItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The optional parent supplies layout params only; adding the root to it is done by addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_simple_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_bannerItem;
      AppCompatImageView ivBannerItem = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerItem == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails with ClassCastException here rather than with the
      // missing-ID error.
      return new LayoutSimpleBannerBinding((FrameLayout) rootView, ivBannerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
