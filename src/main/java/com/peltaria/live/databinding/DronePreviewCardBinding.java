/*
 * Holds typed references to the views of the drone_preview_card layout, so callers can reach them
 * without repeated id lookups. Both inflate methods end in bind, and bind can also be given a root
 * that was inflated elsewhere. bind looks up each required child by id and builds the immutable
 * holder in one step, so an instance exists only when every child was found.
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

public final class DronePreviewCardBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns it with its FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPreviewRefresh;

  @NonNull
  public final LinearLayout previewLoading;

  @NonNull
  public final LinearLayout previewSourceContainer;

  @NonNull
  public final SurfaceView previewSurface;

  @NonNull
  public final TextView tvPreviewBattery;

  @NonNull
  public final TextView tvPreviewFocus;

  @NonNull
  public final TextView tvPreviewSource;

  @NonNull
  public final TextView tvPreviewStatus;

  @NonNull
  public final LinearLayout viewPreviewLiveIndicator;

  /**
   * Private, so the only way to get an instance is through bind, which checks that every view is
   * present before calling it.
   */
  private DronePreviewCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPreviewRefresh,
      @NonNull LinearLayout previewLoading, @NonNull LinearLayout previewSourceContainer,
      @NonNull SurfaceView previewSurface, @NonNull TextView tvPreviewBattery,
      @NonNull TextView tvPreviewFocus, @NonNull TextView tvPreviewSource,
      @NonNull TextView tvPreviewStatus, @NonNull LinearLayout viewPreviewLiveIndicator) {
    this.rootView = rootView;
    this.ivPreviewRefresh = ivPreviewRefresh;
    this.previewLoading = previewLoading;
    this.previewSourceContainer = previewSourceContainer;
    this.previewSurface = previewSurface;
    this.tvPreviewBattery = tvPreviewBattery;
    this.tvPreviewFocus = tvPreviewFocus;
    this.tvPreviewSource = tvPreviewSource;
    this.tvPreviewStatus = tvPreviewStatus;
    this.viewPreviewLiveIndicator = viewPreviewLiveIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the inflated
   * root is left detached.
   */
  @NonNull
  public static DronePreviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DronePreviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root rather than
    // the parent; a non-null parent only supplies layout params, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.drone_preview_card, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DronePreviewCardBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw. Lookups run in the order shown, so only the first missing id is reported: if both
    // preview_surface and tv_preview_status are absent, id still holds preview_surface when the
    // break fires.
    missingId: {
      id = R.id.iv_preview_refresh;
      ImageView ivPreviewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewRefresh == null) {
        break missingId;
      }

      id = R.id.preview_loading;
      LinearLayout previewLoading = ViewBindings.findChildViewById(rootView, id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.preview_source_container;
      LinearLayout previewSourceContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewSourceContainer == null) {
        break missingId;
      }

      id = R.id.preview_surface;
      SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.tv_preview_battery;
      TextView tvPreviewBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewBattery == null) {
        break missingId;
      }

      id = R.id.tv_preview_focus;
      TextView tvPreviewFocus = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewFocus == null) {
        break missingId;
      }

      id = R.id.tv_preview_source;
      TextView tvPreviewSource = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewSource == null) {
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

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here, after all the child lookups have succeeded.
      return new DronePreviewCardBinding((FrameLayout) rootView, ivPreviewRefresh, previewLoading,
          previewSourceContainer, previewSurface, tvPreviewBattery, tvPreviewFocus, tvPreviewSource,
          tvPreviewStatus, viewPreviewLiveIndicator);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
