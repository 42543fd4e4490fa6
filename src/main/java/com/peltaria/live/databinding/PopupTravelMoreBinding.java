/*
 * Binds the popup_travel_more layout, exposing an ImageView ivPay, the viewDelete and viewPay
 * containers, and the root LinearLayoutCompat through both getRoot and viewContent. bind checks
 * iv_pay, view_delete and view_pay in that order and builds the binding only if each is found.
 * inflate produces the root and passes it to bind.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupTravelMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final LinearLayoutCompat viewContent;

  @NonNull
  public final LinearLayoutCompat viewDelete;

  @NonNull
  public final LinearLayoutCompat viewPay;

  private PopupTravelMoreBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivPay,
      @NonNull LinearLayoutCompat viewContent, @NonNull LinearLayoutCompat viewDelete,
      @NonNull LinearLayoutCompat viewPay) {
    this.rootView = rootView;
    this.ivPay = ivPay;
    this.viewContent = viewContent;
    this.viewDelete = viewDelete;
    this.viewPay = viewPay;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTravelMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTravelMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the call fails at addView, so callers that
    // attach must pass a container.
    View root = inflater.inflate(R.layout.popup_travel_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTravelMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Breaking out of this block skips the return and lands on the exception code, with id set to
    // the lookup that failed.
    missingId: {
      id = R.id.iv_pay;
      ImageView ivPay = ViewBindings.findChildViewById(rootView, id);
      if (ivPay == null) {
        break missingId;
      }

      // The root is cast after iv_pay is found but before view_delete is checked. With a wrong
      // root type and a missing iv_pay, the missing-view exception therefore comes first.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      id = R.id.view_delete;
      LinearLayoutCompat viewDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewDelete == null) {
        break missingId;
      }

      id = R.id.view_pay;
      LinearLayoutCompat viewPay = ViewBindings.findChildViewById(rootView, id);
      if (viewPay == null) {
        break missingId;
      }

      return new PopupTravelMoreBinding((LinearLayoutCompat) rootView, ivPay, viewContent,
          viewDelete, viewPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
