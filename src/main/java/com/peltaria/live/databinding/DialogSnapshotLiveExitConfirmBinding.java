/*
 * Gives typed access to the live exit confirmation dialog: a close icon plus cancel, confirm,
 * content and title text views, all AppCompat widgets under a ConstraintLayout. The inflate
 * overloads build the tree from dialog_snapshot_live_exit_confirm and pass it to bind. bind
 * resolves the five children in a fixed order and throws a NullPointerException naming the first
 * missing one. Only when all five are found does it create the binding.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

/**
 * 直播退出确认弹窗
 */
public final class DialogSnapshotLiveExitConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvBtnCancel;

  @NonNull
  public final AppCompatTextView tvBtnConfirm;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only bind calls this, with references it has already checked for null.
   */
  private DialogSnapshotLiveExitConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView tvBtnCancel,
      @NonNull AppCompatTextView tvBtnConfirm, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSnapshotLiveExitConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The caller is responsible for adding getRoot to the window or a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnapshotLiveExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches manually so the method can return a binding over the dialog root rather than over
    // the parent.
    View root = inflater.inflate(R.layout.dialog_snapshot_live_exit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnapshotLiveExitConfirmBinding bind(@NonNull View rootView) {
    // Always the ID of the latest lookup, used for the error message if the block is left early.
    int id;
    // Each failed lookup breaks to the shared throw instead of returning a partial binding.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_btnCancel;
      AppCompatTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btnConfirm;
      AppCompatTextView tvBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only with all five views found. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new DialogSnapshotLiveExitConfirmBinding((ConstraintLayout) rootView, ivClose,
          tvBtnCancel, tvBtnConfirm, tvContent, tvTitle);
    }
    // For example, if tv_content is absent, the close icon and both button views pass, id stays at
    // R.id.tv_content, and the exception names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
