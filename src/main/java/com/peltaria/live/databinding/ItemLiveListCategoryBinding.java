/*
 * Gives typed access to the views of the item_live_list_category layout: the root row, an arrow
 * image, a detail container and three text views. inflate loads the layout, optionally attaches
 * it, and passes the root to bind. bind casts the root first and then finds the five children in a
 * fixed order. The binding is built only when every lookup succeeds; otherwise bind throws, so
 * callers never receive a binding with a null field.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemLiveListCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Holds the same view as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayoutCompat item;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayoutCompat llCategoryDetail;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final AppCompatTextView tvCategoryTitle;

  @NonNull
  public final AppCompatTextView tvChildCounts;

  private ItemLiveListCategoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat item, @NonNull ImageView ivArrow,
      @NonNull LinearLayoutCompat llCategoryDetail, @NonNull AppCompatTextView tvCategoryName,
      @NonNull AppCompatTextView tvCategoryTitle, @NonNull AppCompatTextView tvChildCounts) {
    this.rootView = rootView;
    this.item = item;
    this.ivArrow = ivArrow;
    this.llCategoryDetail = llCategoryDetail;
    this.tvCategoryName = tvCategoryName;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvChildCounts = tvChildCounts;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, the inflater returns the layout's root itself, and the explicit addView
    // then attaches it. This needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_list_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayoutCompat. The cast happens before any lookup, so another root
   * type throws ClassCastException whether or not the children are present.
   */
  @NonNull
  public static ItemLiveListCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    LinearLayoutCompat item = (LinearLayoutCompat) rootView;

    int id;
    missingId: {
      id = R.id.iv_arrow;
      // The lookups run iv_arrow, ll_categoryDetail, tv_categoryName, tv_categoryTitle,
      // tv_childCounts, and that order decides which id is reported when several are missing.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_categoryDetail;
      LinearLayoutCompat llCategoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryDetail == null) {
        break missingId;
      }

      id = R.id.tv_categoryName;
      AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tv_categoryTitle;
      AppCompatTextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_childCounts;
      AppCompatTextView tvChildCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvChildCounts == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as item, so both fields end up holding
      // one view.
      return new ItemLiveListCategoryBinding((LinearLayoutCompat) rootView, item, ivArrow,
          llCategoryDetail, tvCategoryName, tvCategoryTitle, tvChildCounts);
    }
    // Example: if ll_categoryDetail and tv_childCounts are both missing, the break comes at
    // ll_categoryDetail, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
