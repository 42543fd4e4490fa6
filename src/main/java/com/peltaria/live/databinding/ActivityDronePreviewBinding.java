/*
 * Holds typed references to the views of the drone preview screen so callers can skip
 * findViewById. Both inflate methods build the tree from activity_drone_preview and pass its root
 * to bind. bind looks up each required child by ID in a fixed order, collects them, and hands them
 * to the private constructor. The root itself doubles as previewContainer, so that field and
 * getRoot return the same FrameLayout. A binding can only be obtained through bind, so every
 * public field is non-null once an instance exists.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ActivityDronePreviewBinding implements ViewBinding {
  /**
   * Top of the inflated tree and returned by getRoot. The same object is also stored in
   * previewContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLatestPhoto;

  @NonNull
  public final ImageView ivPreviewRefresh;

  /**
   * Not a separate child: bind fills it with the root view cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final LinearLayout previewLoading;

  @NonNull
  public final SurfaceView previewSurface;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final TextView tvFocusMode;

  @NonNull
  public final TextView tvPreviewBattery;

  @NonNull
  public final TextView tvPreviewStatus;

  @NonNull
  public final LinearLayout viewPreviewLiveIndicator;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null. The constructor itself only stores the references.
   */
  private ActivityDronePreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivLatestPhoto, @NonNull ImageView ivPreviewRefresh,
      @NonNull FrameLayout previewContainer, @NonNull LinearLayout previewLoading,
      @NonNull SurfaceView previewSurface, @NonNull FrameLayout toolbar,
      @NonNull TextView tvFocusMode, @NonNull TextView tvPreviewBattery,
      @NonNull TextView tvPreviewStatus, @NonNull LinearLayout viewPreviewLiveIndicator) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivLatestPhoto = ivLatestPhoto;
    this.ivPreviewRefresh = ivPreviewRefresh;
    this.previewContainer = previewContainer;
    this.previewLoading = previewLoading;
    this.previewSurface = previewSurface;
    this.toolbar = toolbar;
    this.tvFocusMode = tvFocusMode;
    this.tvPreviewBattery = tvPreviewBattery;
    this.tvPreviewStatus = tvPreviewStatus;
    this.viewPreviewLiveIndicator = viewPreviewLiveIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDronePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and must be
    // added to the hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDronePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to create layout params. Attaching happens
    // below, which keeps root as the inflated view rather than the parent. If attachToParent is
    // true while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_drone_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDronePreviewBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, so after a break it names the first child
    // that was not found.
    int id;
    // Labelled block: every failed lookup breaks out to the single throw below instead of
    // repeating it for each view.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_latest_photo;
      ImageView ivLatestPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivLatestPhoto == null) {
        break missingId;
      }

      id = R.id.iv_preview_refresh;
      ImageView ivPreviewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewRefresh == null) {
        break missingId;
      }

      // Taken from the root, not looked up. If the layout's root is not a FrameLayout, the cast
      // throws ClassCastException before the remaining children are checked.
      FrameLayout previewContainer = (FrameLayout) rootView;

      id = R.id.preview_loading;
      LinearLayout previewLoading = ViewBindings.findChildViewById(rootView, id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.preview_surface;
      SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_focus_mode;
      TextView tvFocusMode = ViewBindings.findChildViewById(rootView, id);
      if (tvFocusMode == null) {
        break missingId;
      }

      id = R.id.tv_preview_battery;
      TextView tvPreviewBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewBattery == null) {
        break missingId;
      }

      id = R.id.tv_preview_status;
      TextView tvPreviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewStatus == null) {
        break missingId;
      }

      id = R.id.view_preview_live_indicator;
      LinearLayout viewPreviewLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewLiveIndicator == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeeded.
      return new ActivityDronePreviewBinding((FrameLayout) rootView, ivBack, ivLatestPhoto,
          ivPreviewRefresh, previewContainer, previewLoading, previewSurface, toolbar,
          tvFocusMode, tvPreviewBattery, tvPreviewStatus, viewPreviewLiveIndicator);
    }
    // Converts the numeric ID into its full resource name for the message. For example, if
    // tv_focus_mode is absent, the lookups from iv_back through toolbar pass, id is left at
    // R.id.tv_focus_mode, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
