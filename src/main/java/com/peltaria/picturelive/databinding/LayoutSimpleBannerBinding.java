/*
 * Binds the layout_simple_banner layout, a FrameLayout root with one AppCompatImageView child.
 * inflate builds the tree and passes its root to bind, which finds the image view by id and wraps
 * it with the root, or throws naming the id when that child is absent.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class LayoutSimpleBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivBannerItem;

  /**
   * Private; bind calls it only once it has found the image view.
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
    // Only layout params come from the parent here; addView attaches the root afterwards, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_simple_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleBannerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.iv_bannerItem;
      // iv_bannerItem is the single required child, so it is the only id this method can report as
      // missing.
      AppCompatImageView ivBannerItem = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a FrameLayout, and runs only
      // once the image view has been found.
      return new LayoutSimpleBannerBinding((FrameLayout) rootView, ivBannerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
