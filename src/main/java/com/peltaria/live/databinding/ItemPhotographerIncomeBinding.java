/*
 * Binds the item_photographer_income layout: a LinearLayoutCompat root holding an expand icon
 * image, a RecyclerView and six text views. The inflate overloads create the tree and delegate to
 * bind. bind checks the eight children one at a time, in the order the fields are declared, and
 * stops at the first one it cannot find. The constructor runs only after all eight lookups
 * succeed, so callers never get a partly filled binding. The root cast happens in that final call.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemPhotographerIncomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView btnExpand;

  @NonNull
  public final RecyclerView rvOrderedPhotoList;

  @NonNull
  public final AppCompatTextView tvActualIncome;

  @NonNull
  public final AppCompatTextView tvCustomPhone;

  @NonNull
  public final AppCompatTextView tvPaymentStatus;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvPurchaseTime;

  @NonNull
  public final AppCompatTextView tvSoldPhotosCount;

  private ItemPhotographerIncomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView btnExpand, @NonNull RecyclerView rvOrderedPhotoList,
      @NonNull AppCompatTextView tvActualIncome, @NonNull AppCompatTextView tvCustomPhone,
      @NonNull AppCompatTextView tvPaymentStatus, @NonNull AppCompatTextView tvPhone,
      @NonNull AppCompatTextView tvPurchaseTime, @NonNull AppCompatTextView tvSoldPhotosCount) {
    this.rootView = rootView;
    this.btnExpand = btnExpand;
    this.rvOrderedPhotoList = rvOrderedPhotoList;
    this.tvActualIncome = tvActualIncome;
    this.tvCustomPhone = tvCustomPhone;
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvPhone = tvPhone;
    this.tvPurchaseTime = tvPurchaseTime;
    this.tvSoldPhotosCount = tvSoldPhotosCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotographerIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotographerIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params derived from the
    // parent while this call still returns the inflated root, which bind needs. Attaching is then
    // done by addView, and only when requested.
    View root = inflater.inflate(R.layout.item_photographer_income, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView throws before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotographerIncomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is rewritten before each lookup, so after a break it holds the ID that failed. For
    // example, if tv_phone and tv_purchaseTime are both absent, the checks stop at tv_phone, the
    // sixth one, and that name is reported.
    missingId: {
      id = R.id.btn_expand;
      AppCompatImageView btnExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnExpand == null) {
        break missingId;
      }

      id = R.id.rv_orderedPhotoList;
      // The RecyclerView is only located here. Its adapter and layout manager are not set anywhere
      // in this class.
      RecyclerView rvOrderedPhotoList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderedPhotoList == null) {
        break missingId;
      }

      id = R.id.tv_actualIncome;
      AppCompatTextView tvActualIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvActualIncome == null) {
        break missingId;
      }

      id = R.id.tv_custom_phone;
      AppCompatTextView tvCustomPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhone == null) {
        break missingId;
      }

      id = R.id.tv_paymentStatus;
      AppCompatTextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_purchaseTime;
      AppCompatTextView tvPurchaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseTime == null) {
        break missingId;
      }

      id = R.id.tv_soldPhotosCount;
      AppCompatTextView tvSoldPhotosCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSoldPhotosCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only here, after every child lookup has passed. A
      // root of a different type throws ClassCastException at this point.
      return new ItemPhotographerIncomeBinding((LinearLayoutCompat) rootView, btnExpand,
          rvOrderedPhotoList, tvActualIncome, tvCustomPhone, tvPaymentStatus, tvPhone,
          tvPurchaseTime, tvSoldPhotosCount);
    }
    // Turns the failed int ID into its full resource name, so the message names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
