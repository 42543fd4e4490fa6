/*
 * Wraps the layout_upload_list layout, exposing its RelativeLayout root, two RecyclerViews and
 * three LinearLayouts as typed fields. inflate creates the tree and passes it to bind, which
 * resolves the five children by ID in field order and returns an instance only when all are
 * present. Any absent child stops binding with a NullPointerException naming it, so callers never
 * see a partly filled binding.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class LayoutUploadListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvPhotoList;

  @NonNull
  public final LinearLayout viewLeft;

  @NonNull
  public final LinearLayout viewShouqi;

  @NonNull
  public final LinearLayout viewZhankai;

  /**
   * Every argument comes from bind after its null check, so all five child fields are non-null.
   */
  private LayoutUploadListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvCategory, @NonNull RecyclerView rvPhotoList,
      @NonNull LinearLayout viewLeft, @NonNull LinearLayout viewShouqi,
      @NonNull LinearLayout viewZhankai) {
    this.rootView = rootView;
    this.rvCategory = rvCategory;
    this.rvPhotoList = rvPhotoList;
    this.viewLeft = viewLeft;
    this.viewShouqi = viewShouqi;
    this.viewZhankai = viewZhankai;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUploadListBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload returns a detached tree for the caller to add later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUploadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the explicit addView below does the
    // attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_upload_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUploadListBinding bind(@NonNull View rootView) {
    int id;
    // Checks run rv_category, rv_photoList, view_left, view_shouqi, view_zhankai; if rv_photoList
    // and view_zhankai were both absent, the message names rv_photoList.
    missingId: {
      id = R.id.rv_category;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rv_photoList;
      RecyclerView rvPhotoList = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotoList == null) {
        break missingId;
      }

      id = R.id.view_left;
      LinearLayout viewLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewLeft == null) {
        break missingId;
      }

      id = R.id.view_shouqi;
      LinearLayout viewShouqi = ViewBindings.findChildViewById(rootView, id);
      if (viewShouqi == null) {
        break missingId;
      }

      id = R.id.view_zhankai;
      LinearLayout viewZhankai = ViewBindings.findChildViewById(rootView, id);
      if (viewZhankai == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another type fails with ClassCastException only
      // after all five children were found.
      return new LayoutUploadListBinding((RelativeLayout) rootView, rvCategory, rvPhotoList,
          viewLeft, viewShouqi, viewZhankai);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
