/*
 * Binds the fragment_camera_media_preview layout into a holder exposing an inner FrameLayout, an
 * image view, a SwitchButton and a ViewPager2. Inflation goes through bind, which looks each of
 * the four ids up beneath the root and throws a NullPointerException naming the first one it
 * cannot find. The root and flPreviewToolbar are both FrameLayouts but are distinct views: the
 * root is the view passed to bind, and flPreviewToolbar is found beneath it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;
import com.peltaria.picturelive.R;

public final class FragmentCameraMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPreviewToolbar;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final SwitchButton sbVisibilitySwitcher;

  @NonNull
  public final ViewPager2 vp2MediaSwitcher;

  private FragmentCameraMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPreviewToolbar, @NonNull AppCompatImageView ivBack,
      @NonNull SwitchButton sbVisibilitySwitcher, @NonNull ViewPager2 vp2MediaSwitcher) {
    this.rootView = rootView;
    this.flPreviewToolbar = flPreviewToolbar;
    this.ivBack = ivBack;
    this.sbVisibilitySwitcher = sbVisibilitySwitcher;
    this.vp2MediaSwitcher = vp2MediaSwitcher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation, so the FrameLayout root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_camera_media_preview, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraMediaPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.fl_previewToolbar;
      FrameLayout flPreviewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (flPreviewToolbar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.sb_visibilitySwitcher;
      // Found the same way as the other views. The generic lookup infers SwitchButton, so a view
      // of another class under this id would fail with ClassCastException at this assignment.
      SwitchButton sbVisibilitySwitcher = ViewBindings.findChildViewById(rootView, id);
      if (sbVisibilitySwitcher == null) {
        break missingId;
      }

      id = R.id.vp2_mediaSwitcher;
      ViewPager2 vp2MediaSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (vp2MediaSwitcher == null) {
        break missingId;
      }

      // Built only after all four lookups succeed, so no field of the holder is ever null.
      return new FragmentCameraMediaPreviewBinding((FrameLayout) rootView, flPreviewToolbar, ivBack,
          sbVisibilitySwitcher, vp2MediaSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
