/*
 * Gives typed access to the popup_pic_more layout: a publish ImageView and TextView, several
 * LinearLayoutCompat sections, and the root, which doubles as viewContent. bind resolves seven
 * child ids one after another inside a labeled block and returns a binding only when all of them
 * are present. The inflate overloads just inflate the layout and hand its root to bind. A missing
 * view ends the process with a NullPointerException naming the first id that failed.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupPicMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivPublish;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final LinearLayoutCompat viewActionCate;

  @NonNull
  public final LinearLayoutCompat viewActionPublic;

  @NonNull
  public final LinearLayoutCompat viewContent;

  @NonNull
  public final LinearLayoutCompat viewDetail;

  @NonNull
  public final LinearLayoutCompat viewModel;

  @NonNull
  public final LinearLayoutCompat viewTop;

  /**
   * Takes nine views already checked by bind, and the constructor itself stores them without
   * further checks.
   */
  private PopupPicMoreBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivPublish,
      @NonNull TextView tvPublish, @NonNull LinearLayoutCompat viewActionCate,
      @NonNull LinearLayoutCompat viewActionPublic, @NonNull LinearLayoutCompat viewContent,
      @NonNull LinearLayoutCompat viewDetail, @NonNull LinearLayoutCompat viewModel,
      @NonNull LinearLayoutCompat viewTop) {
    this.rootView = rootView;
    this.ivPublish = ivPublish;
    this.tvPublish = tvPublish;
    this.viewActionCate = viewActionCate;
    this.viewActionPublic = viewActionPublic;
    this.viewContent = viewContent;
    this.viewDetail = viewDetail;
    this.viewModel = viewModel;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPicMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPicMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout's own root rather than the
    // parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.popup_pic_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPicMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow the field order. For example, if iv_publish, tv_publish and view_action_cate
    // exist but view_action_public does not, id holds R.id.view_action_public when the break
    // happens, and the exception names it.
    missingId: {
      id = R.id.iv_publish;
      ImageView ivPublish = ViewBindings.findChildViewById(rootView, id);
      if (ivPublish == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.view_action_cate;
      LinearLayoutCompat viewActionCate = ViewBindings.findChildViewById(rootView, id);
      if (viewActionCate == null) {
        break missingId;
      }

      id = R.id.view_action_public;
      LinearLayoutCompat viewActionPublic = ViewBindings.findChildViewById(rootView, id);
      if (viewActionPublic == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root that is not a LinearLayoutCompat throws
      // ClassCastException only after the first four views were found. A missing earlier view is
      // reported first.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      id = R.id.view_detail;
      LinearLayoutCompat viewDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDetail == null) {
        break missingId;
      }

      id = R.id.view_model;
      LinearLayoutCompat viewModel = ViewBindings.findChildViewById(rootView, id);
      if (viewModel == null) {
        break missingId;
      }

      id = R.id.view_top;
      LinearLayoutCompat viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      return new PopupPicMoreBinding((LinearLayoutCompat) rootView, ivPublish, tvPublish,
          viewActionCate, viewActionPublic, viewContent, viewDetail, viewModel, viewTop);
    }
    // Reached only through a break, so id is the value assigned just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
