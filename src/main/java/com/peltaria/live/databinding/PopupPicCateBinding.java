/*
 * Exposes the views of the popup_pic_cate layout: a RecyclerView, a view_add container and the
 * root LinearLayoutCompat, which is also published as viewContent. Construction goes through bind,
 * reached directly or from inflate, which checks the two child ids in order before building the
 * object.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupPicCateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayoutCompat viewAdd;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private PopupPicCateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recycler, @NonNull LinearLayoutCompat viewAdd,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.viewAdd = viewAdd;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPicCateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPicCateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.popup_pic_cate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPicCateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it holds the id that failed. For
      // example, if recycler is found but view_add is not, the message names view_add.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.view_add;
      LinearLayoutCompat viewAdd = ViewBindings.findChildViewById(rootView, id);
      if (viewAdd == null) {
        break missingId;
      }

      // Not looked up by id: the root is cast, so the root must be a LinearLayoutCompat or a
      // ClassCastException is thrown.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new PopupPicCateBinding((LinearLayoutCompat) rootView, recycler, viewAdd,
          viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
