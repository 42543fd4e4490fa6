/*
 * Gives typed access to the purchased download link dialog: a close icon, a QR image and five text
 * views under a ConstraintLayout root. The two inflate overloads create the tree from
 * dialog_purchased_download_link and delegate to bind. bind searches for the seven children one by
 * one and builds the binding only when all are present. Otherwise it throws a NullPointerException
 * naming the first missing ID. All fields are final and fixed for the life of the binding.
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

import com.peltaria.live.R;

/**
 * 已购下载链接弹窗
 */
public final class DialogPurchasedDownloadLinkBinding implements ViewBinding {
  /**
   * Returned by getRoot and passed in as the cast result of bind's argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDownloadQr;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: bind is the only caller, and it supplies references it has already null-checked.
   */
  private DialogPurchasedDownloadLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivQr, @NonNull TextView tvCopyLink,
      @NonNull TextView tvDesc, @NonNull TextView tvDownloadQr, @NonNull TextView tvLink,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivQr = ivQr;
    this.tvCopyLink = tvCopyLink;
    this.tvDesc = tvDesc;
    this.tvDownloadQr = tvDownloadQr;
    this.tvLink = tvLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchasedDownloadLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached. The caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchasedDownloadLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. It is attached below only if
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_purchased_download_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchasedDownloadLinkBinding bind(@NonNull View rootView) {
    // Holds the last ID attempted, which after a failed lookup is exactly the one to report.
    int id;
    // Each lookup that returns null breaks out of this block to the shared error path.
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

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_download_qr;
      TextView tvDownloadQr = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadQr == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached after all seven lookups succeed. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new DialogPurchasedDownloadLinkBinding((ConstraintLayout) rootView, ivClose, ivQr,
          tvCopyLink, tvDesc, tvDownloadQr, tvLink, tvTitle);
    }
    // For example, if tv_desc is absent, iv_close through tv_copy_link pass, id stays at
    // R.id.tv_desc, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
