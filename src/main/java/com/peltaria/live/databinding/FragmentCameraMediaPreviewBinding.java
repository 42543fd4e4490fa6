/*
 * Binds the views of the R.layout.fragment_camera_media_preview layout, whose root is a
 * FrameLayout, to typed, final fields. inflate inflates the layout without attaching it,
 * optionally adds it to a parent by hand, and then calls bind. bind finds each child id in a fixed
 * order and stops at the first one missing, throwing with that id's resource name. Only after all
 * of them are found does it cast the root and create the instance.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;
import com.peltaria.lib_ui.widget.progress.loading.MiniLoadingView;
import com.peltaria.live.R;

/**
 * Instances are built only through bind, so each reference they hold was found beneath the same
 * root view.
 */
public final class FragmentCameraMediaPreviewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to FrameLayout, so the top-level layout
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPreviewToolbar;

  /**
   * Typed AppCompatImageView, unlike the plain ImageView fields, so the layout element for iv_back
   * has to be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final ImageView ivUploaded;

  /**
   * MiniLoadingView and SwitchButton come from the lib_ui module; if those classes are renamed or
   * moved, these fields and the typed lookups in bind have to change with them.
   */
  @NonNull
  public final MiniLoadingView miniLoadingView;

  @NonNull
  public final SwitchButton sbVisibilitySwitcher;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final LinearLayout viewStatus;

  @NonNull
  public final ViewPager2 vp2MediaSwitcher;

  /**
   * Only stores the references it receives; the null checks have already been done in bind.
   */
  private FragmentCameraMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPreviewToolbar, @NonNull AppCompatImageView ivBack,
      @NonNull ImageView ivUpload, @NonNull ImageView ivUploaded,
      @NonNull MiniLoadingView miniLoadingView, @NonNull SwitchButton sbVisibilitySwitcher,
      @NonNull TextView tvStatus, @NonNull LinearLayout viewStatus,
      @NonNull ViewPager2 vp2MediaSwitcher) {
    this.rootView = rootView;
    this.flPreviewToolbar = flPreviewToolbar;
    this.ivBack = ivBack;
    this.ivUpload = ivUpload;
    this.ivUploaded = ivUploaded;
    this.miniLoadingView = miniLoadingView;
    this.sbVisibilitySwitcher = sbVisibilitySwitcher;
    this.tvStatus = tvStatus;
    this.viewStatus = viewStatus;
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
    // The third argument is false so that the returned view is the FrameLayout root rather than
    // the parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_camera_media_preview, parent, false);
    // With attachToParent true and a null parent, the addView call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The same fail-fast pattern as the other bindings: the first id that cannot be found below
   * rootView ends the search and leads to the throw.
   */
  @NonNull
  public static FragmentCameraMediaPreviewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The id names mix underscore and camel case, such as fl_previewToolbar, and have to match
      // the layout's android:id values exactly.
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

      id = R.id.iv_upload;
      ImageView ivUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUpload == null) {
        break missingId;
      }

      id = R.id.iv_uploaded;
      ImageView ivUploaded = ViewBindings.findChildViewById(rootView, id);
      if (ivUploaded == null) {
        break missingId;
      }

      id = R.id.mini_loading_view;
      MiniLoadingView miniLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (miniLoadingView == null) {
        break missingId;
      }

      id = R.id.sb_visibilitySwitcher;
      SwitchButton sbVisibilitySwitcher = ViewBindings.findChildViewById(rootView, id);
      if (sbVisibilitySwitcher == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.view_status;
      LinearLayout viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      id = R.id.vp2_mediaSwitcher;
      ViewPager2 vp2MediaSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (vp2MediaSwitcher == null) {
        break missingId;
      }

      // Runs only once all nine lookups have returned views, and the root cast comes after them.
      return new FragmentCameraMediaPreviewBinding((FrameLayout) rootView, flPreviewToolbar, ivBack,
          ivUpload, ivUploaded, miniLoadingView, sbVisibilitySwitcher, tvStatus, viewStatus,
          vp2MediaSwitcher);
    }
    // The id still holds the value from the failed lookup, so the message names the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
