/*
 * Binds the snapshot album code dialog: two images, three text views and a FrameLayout of scan
 * tips inside a ConstraintLayout root. inflate builds the tree from dialog_snapshot_album_code and
 * hands it to bind. bind finds each of the six children by ID in order and constructs the binding
 * only if none is missing. The first absent child ends the search and is named in a
 * NullPointerException.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogSnapshotAlbumCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout viewScanTips;

  /**
   * Private, so every instance comes from bind with all six children already verified.
   */
  private DialogSnapshotAlbumCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivQr, @NonNull TextView tvAlbumName,
      @NonNull TextView tvDownload, @NonNull TextView tvTitle, @NonNull FrameLayout viewScanTips) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivQr = ivQr;
    this.tvAlbumName = tvAlbumName;
    this.tvDownload = tvDownload;
    this.tvTitle = tvTitle;
    this.viewScanTips = viewScanTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSnapshotAlbumCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent. The returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnapshotAlbumCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value. Attaching here with a null parent throws
    // a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_snapshot_album_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnapshotAlbumCodeBinding bind(@NonNull View rootView) {
    // Set before every lookup so the error path knows which one failed.
    int id;
    // Any null lookup breaks here, skipping construction.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_scan_tips;
      // Bound as a FrameLayout, so a view of a different type under view_scan_tips fails the cast
      // at this assignment.
      FrameLayout viewScanTips = ViewBindings.findChildViewById(rootView, id);
      if (viewScanTips == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a non-ConstraintLayout root is
      // reported as ClassCastException only when every ID is present.
      return new DialogSnapshotAlbumCodeBinding((ConstraintLayout) rootView, ivClose, ivQr,
          tvAlbumName, tvDownload, tvTitle, viewScanTips);
    }
    // For example, with tv_download missing, iv_close, iv_qr and tv_album_name pass, id stays at
    // R.id.tv_download, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
