/*
 * Binds the printer test confirmation layout, a LinearLayout root holding two text views, to typed
 * fields. Both inflate overloads end in bind, which checks tv_cancel and then tv_send_test. bind
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class DialogPrinterTestConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvSendTest;

  /**
   * The constructor is private, so each instance comes from bind with both views present.
   */
  private DialogPrinterTestConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvSendTest) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvSendTest = tvSendTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrinterTestConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrinterTestConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_printer_test_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrinterTestConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Leaving this block by break means a lookup failed. If both views are missing, id names
    // tv_cancel, because it is checked first.
    missingId: {
      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_send_test;
      AppCompatTextView tvSendTest = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTest == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogPrinterTestConfirmationBinding((LinearLayout) rootView, tvCancel, tvSendTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
