/*
 * Binds the views of the item_live_upload_object layout to typed final fields, so callers reach
 * each child without repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind. bind looks up the fourteen required child ids in a fixed order and builds the
 * object only when every one is found. The instance holds the root LinearLayout plus one reference
 * per child, and none of them changes after construction. A missing id ends binding with a
 * NullPointerException naming that resource.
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

public final class ItemLiveUploadObjectBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed only through getRoot, the accessor the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and set once in the constructor, and bind never passes null,
   * so callers need no null checks.
   */
  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RadiusImageView rivThumb;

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
  public final TextView tvObjectStatus;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final ConstraintLayout viewImageItem;

  @NonNull
  public final View viewThumbUploadMask;

  @NonNull
  public final LinearLayout viewTop;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ItemLiveUploadObjectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelect, @NonNull ImageView ivSelectAll,
      @NonNull RadiusImageView rivThumb, @NonNull RelativeLayout tvBtnMore,
      @NonNull AppCompatTextView tvBtnUpload, @NonNull TextView tvDate,
      @NonNull AppCompatTextView tvObjectName, @NonNull AppCompatTextView tvObjectResolution,
      @NonNull AppCompatTextView tvObjectSize, @NonNull TextView tvObjectStatus,
      @NonNull TextView tvSelectAll, @NonNull ConstraintLayout viewImageItem,
      @NonNull View viewThumbUploadMask, @NonNull LinearLayout viewTop) {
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
    this.tvSelectAll = tvSelectAll;
    this.viewImageItem = viewImageItem;
    this.viewThumbUploadMask = viewThumbUploadMask;
    this.viewTop = viewTop;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, typed narrowly so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container.
   */
  @NonNull
  public static ItemLiveUploadObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveUploadObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params; attaching happens
    // separately below so that the inflated view, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.item_live_upload_object, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveUploadObjectBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block to the error path, and reaching the return
    // means all lookups succeeded. Lookups run in declaration order, so if both iv_select and
    // view_top are missing, the error names iv_select.
    missingId: {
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

      // The root is cast rather than looked up; a layout whose root is not a LinearLayout fails
      // here with a ClassCastException.
      return new ItemLiveUploadObjectBinding((LinearLayout) rootView, ivSelect, ivSelectAll,
          rivThumb, tvBtnMore, tvBtnUpload, tvDate, tvObjectName, tvObjectResolution, tvObjectSize,
          tvObjectStatus, tvSelectAll, viewImageItem, viewThumbUploadMask, viewTop);
    }
    // Turns the numeric id into its full resource name for the message; this call throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
