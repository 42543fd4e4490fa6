/*
 * Wraps the item_preset_config_add_more_img layout, whose root FrameLayout is its only bound view.
 * bind looks up no children; it only casts the root, so flAddMore and getRoot refer to the same
 * FrameLayout.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.peltaria.airetoucher.R;

public final class ItemPresetConfigAddMoreImgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flAddMore;

  private ItemPresetConfigAddMoreImgBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flAddMore) {
    this.rootView = rootView;
    this.flAddMore = flAddMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetConfigAddMoreImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigAddMoreImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand when asked; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_preset_config_add_more_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigAddMoreImgBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is what rejects a null root, naming the
    // parameter in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout flAddMore = (FrameLayout) rootView;

    return new ItemPresetConfigAddMoreImgBinding((FrameLayout) rootView, flAddMore);
  }
}
