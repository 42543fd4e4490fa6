/*
 * Gives typed access to the thirteen child views of the item_live_object layout, whose root is a
 * LinearLayout. inflate loads the layout and hands the root to bind. bind finds each child by id
 * in a fixed order, and only after the last one is found does it cast the root and call the
 * private constructor. A missing child stops the lookups at that point and bind throws, so a
 * returned binding has every field set. The fields are final, so one binding stays tied to the
 * views it was bound to.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.imageview.RadiusImageView;
import com.peltaria.live.R;

public final class ItemLiveObjectBinding implements ViewBinding {
  /**
   * No public item field shares the root in this layout, so the root view is reached only through
   * getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RadiusImageView rivThumb;

  /**
   * Held as a RelativeLayout, so only View and ViewGroup methods are available on it; text methods
   * such as setText are not.
   */
  @NonNull
  public final RelativeLayout tvBtnMore;

  @NonNull
  public final AppCompatTextView tvBtnUpload;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final AppCompatTextView tvObjectName;

  @NonNull
  public final AppCompatTextView tvObjectResolution;

  @NonNull
  public final AppCompatTextView tvObjectSize;

  @NonNull
  public final AppCompatTextView tvObjectStatus;

  @NonNull
  public final AppCompatTextView tvObjectVisibility;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final LinearLayout viewTop;

  /**
   * Arguments follow the lookup order in bind, and every one must be non-null. Being private, this
   * constructor is reached only through bind.
   */
  private ItemLiveObjectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelect, @NonNull ImageView ivSelectAll,
      @NonNull RadiusImageView rivThumb, @NonNull RelativeLayout tvBtnMore,
      @NonNull AppCompatTextView tvBtnUpload, @NonNull TextView tvDate,
      @NonNull AppCompatTextView tvObjectName, @NonNull AppCompatTextView tvObjectResolution,
      @NonNull AppCompatTextView tvObjectSize, @NonNull AppCompatTextView tvObjectStatus,
      @NonNull AppCompatTextView tvObjectVisibility, @NonNull TextView tvSelectAll,
      @NonNull LinearLayout viewTop) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivSelectAll = ivSelectAll;
    this.rivThumb = rivThumb;
    this.tvBtnMore = tvBtnMore;
    this.tvBtnUpload = tvBtnUpload;
    this.tvDate = tvDate;
    this.tvObjectName = tvObjectName;
    this.tvObjectResolution = tvObjectResolution;
    this.tvObjectSize = tvObjectSize;
    this.tvObjectStatus = tvObjectStatus;
    this.tvObjectVisibility = tvObjectVisibility;
    this.tvSelectAll = tvSelectAll;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached and the root
    // gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value as the layout root instead of the parent. Attaching
    // happens through the addView call below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must hold all thirteen children by their ids. The LinearLayout cast comes only after
   * every lookup succeeds.
   */
  @NonNull
  public static ItemLiveObjectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    int id;
    // Tracks the lookup in progress. Because it is reassigned just before each find, its value at
    // a break is the id whose search returned null.
    missingId: {
      // The thirteen lookups run in this fixed order, so when several children are missing only
      // the first of them in this order is named.
      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.riv_thumb;
      RadiusImageView rivThumb = ViewBindings.findChildViewById(rootView, id);
      if (rivThumb == null) {
        break missingId;
      }

      id = R.id.tv_btnMore;
      // The result type comes from this assignment, so a view with id tv_btnMore that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view error.
      RelativeLayout tvBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnMore == null) {
        break missingId;
      }

      id = R.id.tv_btnUpload;
      AppCompatTextView tvBtnUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpload == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_objectName;
      AppCompatTextView tvObjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectName == null) {
        break missingId;
      }

      id = R.id.tv_objectResolution;
      AppCompatTextView tvObjectResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectResolution == null) {
        break missingId;
      }

      id = R.id.tv_objectSize;
      AppCompatTextView tvObjectSize = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectSize == null) {
        break missingId;
      }

      id = R.id.tv_objectStatus;
      AppCompatTextView tvObjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectStatus == null) {
        break missingId;
      }

      id = R.id.tv_objectVisibility;
      AppCompatTextView tvObjectVisibility = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectVisibility == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.view_top;
      LinearLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; a root that is not a LinearLayout
      // throws ClassCastException at this cast.
      return new ItemLiveObjectBinding((LinearLayout) rootView, ivSelect, ivSelectAll, rivThumb,
          tvBtnMore, tvBtnUpload, tvDate, tvObjectName, tvObjectResolution, tvObjectSize,
          tvObjectStatus, tvObjectVisibility, tvSelectAll, viewTop);
    }
    // Example: if tv_date and view_top are both absent, the first five lookups succeed and the
    // break happens at tv_date. The message names only tv_date, and view_top is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
