/*
 * Holds typed references to the video upload progress dialog: a close icon, a ProgressBar, seven
 * text views and an inner LinearLayout, all inside a LinearLayout root. The inflate overloads
 * create the tree from dialog_video_upload_progress and delegate to bind. bind looks up each of
 * the ten children by ID, in the same order as the fields, and builds the binding only when every
 * one is present. If one is missing, the first absent ID is reported in a NullPointerException
 * through getResources().getResourceName. Unlike the drone preview binding, the inner LinearLayout
 * here is looked up as a separate child rather than taken from the root.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogVideoUploadProgressBinding implements ViewBinding {
  /**
   * The dialog's outer LinearLayout, returned by getRoot. It is a different object from
   * viewUploadProgress.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progressUpload;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUploadError;

  @NonNull
  public final TextView tvUploadNotice;

  @NonNull
  public final TextView tvUploadSpeed;

  @NonNull
  public final TextView tvUploadStatus;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoSize;

  /**
   * A descendant found under view_upload_progress, not the root itself, even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout viewUploadProgress;

  /**
   * Private, so every instance passes through bind's null checks for all ten children.
   */
  private DialogVideoUploadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull ProgressBar progressUpload,
      @NonNull TextView tvProgress, @NonNull TextView tvUploadError,
      @NonNull TextView tvUploadNotice, @NonNull TextView tvUploadSpeed,
      @NonNull TextView tvUploadStatus, @NonNull TextView tvVideoName,
      @NonNull TextView tvVideoSize, @NonNull LinearLayout viewUploadProgress) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.progressUpload = progressUpload;
    this.tvProgress = tvProgress;
    this.tvUploadError = tvUploadError;
    this.tvUploadNotice = tvUploadNotice;
    this.tvUploadSpeed = tvUploadSpeed;
    this.tvUploadStatus = tvUploadStatus;
    this.tvVideoName = tvVideoName;
    this.tvVideoSize = tvVideoSize;
    this.viewUploadProgress = viewUploadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoUploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment. Layout params come only from the layout
    // file's root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned root is the dialog's own view. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_video_upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoUploadProgressBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after an early exit it holds the ID that was not found.
    int id;
    // All ten lookups share this block, and a null from any of them breaks out to the single
    // throw.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progress_upload;
      ProgressBar progressUpload = ViewBindings.findChildViewById(rootView, id);
      if (progressUpload == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_upload_error;
      TextView tvUploadError = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadError == null) {
        break missingId;
      }

      id = R.id.tv_upload_notice;
      TextView tvUploadNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadNotice == null) {
        break missingId;
      }

      id = R.id.tv_upload_speed;
      TextView tvUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_upload_status;
      TextView tvUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadStatus == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      id = R.id.tv_video_size;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      id = R.id.view_upload_progress;
      LinearLayout viewUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadProgress == null) {
        break missingId;
      }

      // Reached only after all ten children are found. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new DialogVideoUploadProgressBinding((LinearLayout) rootView, ivClose, progressUpload,
          tvProgress, tvUploadError, tvUploadNotice, tvUploadSpeed, tvUploadStatus, tvVideoName,
          tvVideoSize, viewUploadProgress);
    }
    // For example, if tv_upload_speed is missing, the five lookups from iv_close through
    // tv_upload_notice pass. id is left at R.id.tv_upload_speed, and the message reports that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
