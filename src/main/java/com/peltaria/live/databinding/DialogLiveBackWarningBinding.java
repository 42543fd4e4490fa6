/*
 * Wraps the dialog_live_back_warning layout, a RelativeLayout holding a warning icon, cancel and
 * confirm texts and a content text, in an object with typed final fields. Callers either inflate
 * it or bind an existing view. bind looks up the four ids in turn and constructs the instance only
 * when all are present; otherwise it throws with the name of the first missing id.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogLiveBackWarningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivWarn;

  @NonNull
  public final AppCompatTextView tvBtnCancel;

  @NonNull
  public final AppCompatTextView tvBtnConfirm;

  @NonNull
  public final AppCompatTextView tvContent;

  private DialogLiveBackWarningBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivWarn, @NonNull AppCompatTextView tvBtnCancel,
      @NonNull AppCompatTextView tvBtnConfirm, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.ivWarn = ivWarn;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveBackWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so the root starts detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBackWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live_back_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBackWarningBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    // Example: if tv_btnConfirm is absent, ivWarn and tvBtnCancel are found first. id is then set
    // to tv_btnConfirm, that lookup returns null and the block exits, so tv_btnConfirm is the id
    // reported and tv_content is never checked.
    missingId: {
      id = R.id.iv_warn;
      AppCompatImageView ivWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivWarn == null) {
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

      return new DialogLiveBackWarningBinding((RelativeLayout) rootView, ivWarn, tvBtnCancel,
          tvBtnConfirm, tvContent);
    }
    // getResourceName turns the numeric id into its package, type and entry name, so the message
    // names the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
