/*
 * Binds the view tree of R.layout.fragment_live_image_detail, whose root is a LinearLayout, to
 * typed references for its action row, close button, image, loading indicator and three text
 * views. Either inflate overload inflates the layout and passes the root to bind. bind finds each
 * required child in a fixed order and only then calls the private constructor, so every public
 * field is non-null once an instance exists.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.progress.loading.MiniLoadingView;
import com.peltaria.live.R;

public final class FragmentLiveImageDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final MiniLoadingView ivLoading;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewAction;

  @NonNull
  public final LinearLayout viewImageDetail;

  private FragmentLiveImageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAction, @NonNull ImageView ivClose, @NonNull AppCompatImageView ivImage,
      @NonNull MiniLoadingView ivLoading, @NonNull TextView tvAction, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle, @NonNull LinearLayout viewAction,
      @NonNull LinearLayout viewImageDetail) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivClose = ivClose;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.tvAction = tvAction;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewAction = viewAction;
    this.viewImageDetail = viewImageDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches there; attaching is done by
    // addView below so bind gets the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_live_image_detail, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveImageDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break out of this block leaves it naming the first
    // view that was not found; later lookups are then not attempted.
    missingId: {
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      MiniLoadingView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_action;
      LinearLayout viewAction = ViewBindings.findChildViewById(rootView, id);
      if (viewAction == null) {
        break missingId;
      }

      id = R.id.view_image_detail;
      LinearLayout viewImageDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewImageDetail == null) {
        break missingId;
      }

      // Casting to LinearLayout requires bind's argument to be that type; otherwise a
      // ClassCastException is thrown even though all children were found.
      return new FragmentLiveImageDetailBinding((LinearLayout) rootView, ivAction, ivClose, ivImage,
          ivLoading, tvAction, tvStatus, tvTitle, viewAction, viewImageDetail);
    }
    // Reached only through a break; the resource name makes the message identify the missing view,
    // e.g. a layout without iv_loading fails right after iv_image succeeds and reports iv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
