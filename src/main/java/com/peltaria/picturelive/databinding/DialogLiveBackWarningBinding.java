/*
 * Wraps the dialog_live_back_warning layout, a RelativeLayout holding an image view and three text
 * views, as a holder whose public final fields give direct access to each one. The inflate
 * overloads create the view tree and hand it to bind. bind checks the four ids in order and throws
 * at the first absent one instead of returning a partly filled holder.
 */
package com.peltaria.picturelive.databinding;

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

import com.peltaria.picturelive.R;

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
    // Returns the same view that was passed to bind, so callers place getRoot() to show the whole
    // layout.
    return rootView;
  }

  @NonNull
  public static DialogLiveBackWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBackWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is always the layout root that bind casts.
    View root = inflater.inflate(R.layout.dialog_live_back_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBackWarningBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_warn;
      // Lookup order decides which id is reported: iv_warn is checked first, so if it is absent
      // nothing later is looked up.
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

      // All four views have been found by this point. The RelativeLayout cast throws if the layout
      // root is of another type.
      return new DialogLiveBackWarningBinding((RelativeLayout) rootView, ivWarn, tvBtnCancel,
          tvBtnConfirm, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
