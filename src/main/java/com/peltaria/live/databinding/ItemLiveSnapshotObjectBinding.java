/*
 * Binds the item_live_snapshot_object layout, rooted in a LinearLayout, to typed references for
 * its thumbnail, selection, action and text views. Either inflate overload builds the view and
 * routes it to bind. bind resolves every child by id in a fixed order and constructs the binding
 * only when none is missing. Otherwise it throws with the resource name of the first missing id.
 * The binding stores references only and keeps no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.imageview.RadiusImageView;
import com.peltaria.live.R;

public final class ItemLiveSnapshotObjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAlbumCode;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RadiusImageView rivThumb;

  /**
   * Typed as RelativeLayout, so it is handled as a container view, not through text setters.
   */
  @NonNull
  public final RelativeLayout tvBtnMore;

  @NonNull
  public final AppCompatTextView tvBtnUpload;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final AppCompatTextView tvObjectAlbum;

  @NonNull
  public final AppCompatTextView tvObjectName;

  @NonNull
  public final AppCompatTextView tvObjectResolution;

  @NonNull
  public final AppCompatTextView tvObjectSize;

  @NonNull
  public final TextView tvObjectStatus;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final ConstraintLayout viewImageItem;

  /**
   * Typed only as View, so the lookup accepts any view class under this id without a
   * ClassCastException.
   */
  @NonNull
  public final View viewThumbUploadMask;

  @NonNull
  public final LinearLayout viewTop;

  /**
   * Private; only bind calls it, after checking each argument for null.
   */
  private ItemLiveSnapshotObjectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAlbumCode, @NonNull AppCompatImageView ivSelect,
      @NonNull ImageView ivSelectAll, @NonNull RadiusImageView rivThumb,
      @NonNull RelativeLayout tvBtnMore, @NonNull AppCompatTextView tvBtnUpload,
      @NonNull TextView tvDate, @NonNull AppCompatTextView tvObjectAlbum,
      @NonNull AppCompatTextView tvObjectName, @NonNull AppCompatTextView tvObjectResolution,
      @NonNull AppCompatTextView tvObjectSize, @NonNull TextView tvObjectStatus,
      @NonNull TextView tvSelectAll, @NonNull ConstraintLayout viewImageItem,
      @NonNull View viewThumbUploadMask, @NonNull LinearLayout viewTop) {
    this.rootView = rootView;
    this.ivAlbumCode = ivAlbumCode;
    this.ivSelect = ivSelect;
    this.ivSelectAll = ivSelectAll;
    this.rivThumb = rivThumb;
    this.tvBtnMore = tvBtnMore;
    this.tvBtnUpload = tvBtnUpload;
    this.tvDate = tvDate;
    this.tvObjectAlbum = tvObjectAlbum;
    this.tvObjectName = tvObjectName;
    this.tvObjectResolution = tvObjectResolution;
    this.tvObjectSize = tvObjectSize;
    this.tvObjectStatus = tvObjectStatus;
    this.tvSelectAll = tvSelectAll;
    this.viewImageItem = viewImageItem;
    this.viewThumbUploadMask = viewThumbUploadMask;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveSnapshotObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes give no layout params until the
    // row is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveSnapshotObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent's type while
    // returning the row root itself rather than parent; attachment, if requested, is done by
    // addView below.
    View root = inflater.inflate(R.layout.item_live_snapshot_object, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups use ViewBindings.findChildViewById over rootView's descendants, and each result is
   * assigned to a concrete type, so an id bound to a different view class throws
   * ClassCastException instead of being reported as missing.
   */
  @NonNull
  public static ItemLiveSnapshotObjectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_album_code;
      ImageView ivAlbumCode = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCode == null) {
        break missingId;
      }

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

      // Example: with iv_album_code through riv_thumb present but tv_btnMore absent, the break
      // leaves id at R.id.tv_btnMore, and tv_btnUpload and the ids after it are never looked up.
      id = R.id.tv_btnMore;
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

      id = R.id.tv_objectAlbum;
      AppCompatTextView tvObjectAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectAlbum == null) {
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
      TextView tvObjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectStatus == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.view_image_item;
      ConstraintLayout viewImageItem = ViewBindings.findChildViewById(rootView, id);
      if (viewImageItem == null) {
        break missingId;
      }

      id = R.id.view_thumb_upload_mask;
      View viewThumbUploadMask = ViewBindings.findChildViewById(rootView, id);
      if (viewThumbUploadMask == null) {
        break missingId;
      }

      id = R.id.view_top;
      LinearLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast requires the inflated root to be a
      // LinearLayout, or ClassCastException is thrown.
      return new ItemLiveSnapshotObjectBinding((LinearLayout) rootView, ivAlbumCode, ivSelect,
          ivSelectAll, rivThumb, tvBtnMore, tvBtnUpload, tvDate, tvObjectAlbum, tvObjectName,
          tvObjectResolution, tvObjectSize, tvObjectStatus, tvSelectAll, viewImageItem,
          viewThumbUploadMask, viewTop);
    }
    // The resource name, of the form package:id/entry, replaces the raw int so the failure message
    // points at the layout id; throwing here means bind never returns a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
