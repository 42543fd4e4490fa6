/*
 * Binds a dialog layout with a LinearLayoutCompat root holding three TextViews named for a bottom
 * sheet's close, confirm and title, an EditText, a clear ImageView and a count TextView. Both
 * inflate overloads funnel into bind. bind checks the six ids in declaration order and stops at
 * the first one missing. A binding is returned only when all six were found, so callers may use
 * every field directly.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogAddCateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView bottomSheetClose;

  @NonNull
  public final TextView bottomSheetConfirm;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvCount;

  private DialogAddCateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView bottomSheetClose, @NonNull TextView bottomSheetConfirm,
      @NonNull TextView bottomSheetTitle, @NonNull EditText etContent, @NonNull ImageView ivClear,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.bottomSheetClose = bottomSheetClose;
    this.bottomSheetConfirm = bottomSheetConfirm;
    this.bottomSheetTitle = bottomSheetTitle;
    this.etContent = etContent;
    this.ivClear = ivClear;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here; it is attached below only if
    // asked, and then it must be non-null.
    View root = inflater.inflate(R.layout.dialog_add_cate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in field order, so when several views are missing, the reported one is the
      // first in this sequence.
      id = R.id.bottom_sheet_close;
      TextView bottomSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetClose == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_confirm;
      TextView bottomSheetConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetConfirm == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so the layout's top element must be that type or
      // this throws.
      return new DialogAddCateBinding((LinearLayoutCompat) rootView, bottomSheetClose,
          bottomSheetConfirm, bottomSheetTitle, etContent, ivClear, tvCount);
    }
    // Example: if et_content is absent, the lookups for the three bottom sheet views succeed and
    // the block breaks with id equal to R.id.et_content. getResourceName then returns the full
    // package:type/entry form, for example a name ending in id/et_content, which is appended to
    // the fixed message before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
