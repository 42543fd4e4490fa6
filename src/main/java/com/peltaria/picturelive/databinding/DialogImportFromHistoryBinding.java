/*
 * Binds the dialog_import_from_history layout, a RelativeLayout root holding an image view and
 * four text views, into a holder with one final field per view. bind looks the five ids up in a
 * fixed order and stops at the first one that is absent, so a layout lacking several views reports
 * only the earliest. The holder is built only once every lookup has succeeded.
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

public final class DialogImportFromHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivBtnClose;

  @NonNull
  public final AppCompatTextView tvBtnAuto;

  @NonNull
  public final AppCompatTextView tvBtnManual;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogImportFromHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivBtnClose, @NonNull AppCompatTextView tvBtnAuto,
      @NonNull AppCompatTextView tvBtnManual, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivBtnClose = ivBtnClose;
    this.tvBtnAuto = tvBtnAuto;
    this.tvBtnManual = tvBtnManual;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImportFromHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImportFromHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point. The view is added to it separately
    // when attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.dialog_import_from_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportFromHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Example: if tv_btnManual and tv_title were both absent, id would still hold
      // R.id.tv_btnManual when the block breaks, so only that name appears in the message.
      id = R.id.iv_btnClose;
      AppCompatImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.tv_btnAuto;
      AppCompatTextView tvBtnAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnAuto == null) {
        break missingId;
      }

      id = R.id.tv_btnManual;
      AppCompatTextView tvBtnManual = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnManual == null) {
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

      // Reached only after all five lookups returned views. The cast requires the layout root to
      // be a RelativeLayout.
      return new DialogImportFromHistoryBinding((RelativeLayout) rootView, ivBtnClose, tvBtnAuto,
          tvBtnManual, tvContent, tvTitle);
    }
    // getResourceName turns the numeric id back into its textual resource name, so the message
    // names the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
