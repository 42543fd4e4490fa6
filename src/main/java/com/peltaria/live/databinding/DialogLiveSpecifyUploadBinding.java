/*
 * Wraps the dialog_live_specify_upload layout in an object with typed fields. These cover two
 * groups of image, text and container, cancel and confirm texts, an upload container and a nested
 * title binding. inflate builds the tree and passes it to bind, which resolves ten ids in a fixed
 * order and wraps the title view in LayoutDialogTitleBinding. The instance is constructed only
 * when every lookup succeeded; otherwise the first missing id is reported in a
 * NullPointerException.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;
import com.peltaria.live.R;

public final class DialogLiveSpecifyUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivTodayUpload;

  @NonNull
  public final ImageView ivUnUpload;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTodayUpload;

  @NonNull
  public final TextView tvUnUpload;

  /**
   * Holds a binding for the title view rather than the view itself, and the title's children are
   * reached through that binding.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  @NonNull
  public final LinearLayout viewTodayUpload;

  @NonNull
  public final LinearLayout viewUnUpload;

  @NonNull
  public final LinearLayout viewUpload;

  /**
   * Private, and its only caller is bind, which passes values that were all checked non-null.
   */
  private DialogLiveSpecifyUploadBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivTodayUpload, @NonNull ImageView ivUnUpload, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvTodayUpload, @NonNull TextView tvUnUpload,
      @NonNull LayoutDialogTitleBinding viewTitle, @NonNull LinearLayout viewTodayUpload,
      @NonNull LinearLayout viewUnUpload, @NonNull LinearLayout viewUpload) {
    this.rootView = rootView;
    this.ivTodayUpload = ivTodayUpload;
    this.ivUnUpload = ivUnUpload;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTodayUpload = tvTodayUpload;
    this.tvUnUpload = tvUnUpload;
    this.viewTitle = viewTitle;
    this.viewTodayUpload = viewTodayUpload;
    this.viewUnUpload = viewUnUpload;
    this.viewUpload = viewUpload;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // The narrowed return type lets callers use LinearLayoutCompat methods on the root without a
    // cast.
    return rootView;
  }

  @NonNull
  public static DialogLiveSpecifyUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveSpecifyUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only. Attaching, if asked for, is done with addView and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_live_specify_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveSpecifyUploadBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    // Order matters for the report: if view_title and view_upload are both absent, the view_title
    // check fails first, so view_title is the name in the exception.
    missingId: {
      id = R.id.iv_today_upload;
      ImageView ivTodayUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivTodayUpload == null) {
        break missingId;
      }

      id = R.id.iv_un_upload;
      ImageView ivUnUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUnUpload == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_today_upload;
      TextView tvTodayUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayUpload == null) {
        break missingId;
      }

      id = R.id.tv_un_upload;
      TextView tvUnUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUnUpload == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // Built as soon as view_title is found, before the three later lookups; if one of those then
      // fails, this binding is dropped along with the other locals.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      id = R.id.view_today_upload;
      LinearLayout viewTodayUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewTodayUpload == null) {
        break missingId;
      }

      id = R.id.view_un_upload;
      LinearLayout viewUnUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUnUpload == null) {
        break missingId;
      }

      id = R.id.view_upload;
      LinearLayout viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      // All ten views are present here, but the cast still requires rootView to be a
      // LinearLayoutCompat, or a ClassCastException follows.
      return new DialogLiveSpecifyUploadBinding((LinearLayoutCompat) rootView, ivTodayUpload,
          ivUnUpload, tvCancel, tvConfirm, tvTodayUpload, tvUnUpload, binding_viewTitle,
          viewTodayUpload, viewUnUpload, viewUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
