/*
 * Binds the layout R.layout.dialog_uplaod_repeat_pic, whose root must be a ConstraintLayout.
 * inflate creates the tree, and bind fetches two image views and five text views by id, stopping
 * at the first one absent. It then wraps them with the root in a holder whose fields never change.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogUplaodRepeatPicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvJump;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvRetain;

  @NonNull
  public final TextView tvTitle;

  private DialogUplaodRepeatPicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatImageView ivClose,
      @NonNull TextView tvContent, @NonNull TextView tvJump, @NonNull TextView tvReplace,
      @NonNull TextView tvRetain, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivClose = ivClose;
    this.tvContent = tvContent;
    this.tvJump = tvJump;
    this.tvReplace = tvReplace;
    this.tvRetain = tvRetain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root itself, narrowing the View type that the ViewBinding
    // interface declares, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static DialogUplaodRepeatPicBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUplaodRepeatPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_uplaod_repeat_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUplaodRepeatPicBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    // Lookups follow the declared field order, iv_check first and tv_title last, which decides
    // which id is named when several are missing.
    missingId: {
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_jump;
      TextView tvJump = ViewBindings.findChildViewById(rootView, id);
      if (tvJump == null) {
        break missingId;
      }

      id = R.id.tv_replace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tv_retain;
      TextView tvRetain = ViewBindings.findChildViewById(rootView, id);
      if (tvRetain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with a ClassCastException if the layout's root has
      // another type, even when all seven children were found.
      return new DialogUplaodRepeatPicBinding((ConstraintLayout) rootView, ivCheck, ivClose,
          tvContent, tvJump, tvReplace, tvRetain, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the full resource name, such as package:id/tv_jump when only tv_jump
    // is absent, instead of the bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
