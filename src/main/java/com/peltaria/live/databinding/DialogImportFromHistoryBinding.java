/*
 * Wraps the dialog_import_from_history layout, a RelativeLayout root holding a close icon, two
 * action texts, a content text and a title text, in an object with typed fields. inflate creates
 * the tree and passes it to bind, which checks the five ids in order. bind then either builds the
 * instance through the private constructor or throws a NullPointerException naming the first id
 * not found.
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
    // parent is given for layout params only; a true attachToParent with a null parent throws at
    // addView below.
    View root = inflater.inflate(R.layout.dialog_import_from_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportFromHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    // Each lookup searches within rootView by id. A null result for any of the five exits the
    // block with id still set to that lookup's id.
    missingId: {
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

      // The cast throws ClassCastException if bind is given a root that is not a RelativeLayout,
      // even after every child was found.
      return new DialogImportFromHistoryBinding((RelativeLayout) rootView, ivBtnClose, tvBtnAuto,
          tvBtnManual, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
