/*
 * Binds the item_album_video_list layout, whose root is a LinearLayout, to typed child views.
 * inflate creates the view and hands it to bind. bind resolves each child by id in a fixed order
 * and either returns a complete binding or throws, naming the first id it could not find.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemAlbumVideoListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatImageView, so it offers image rather than text setters.
   */
  @NonNull
  public final AppCompatImageView tvDelete;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvValidDays;

  @NonNull
  public final TextView tvValidDaysUnit;

  @NonNull
  public final TextView tvValidPrefix;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoSize;

  private ItemAlbumVideoListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView tvDelete, @NonNull TextView tvExpireTime,
      @NonNull TextView tvStatus, @NonNull TextView tvValidDays, @NonNull TextView tvValidDaysUnit,
      @NonNull TextView tvValidPrefix, @NonNull TextView tvVideoName,
      @NonNull TextView tvVideoSize) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvExpireTime = tvExpireTime;
    this.tvStatus = tvStatus;
    this.tvValidDays = tvValidDays;
    this.tvValidDaysUnit = tvValidDaysUnit;
    this.tvValidPrefix = tvValidPrefix;
    this.tvVideoName = tvVideoName;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row's root layout_ attributes give no layout params until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only, and attaching happens below so the row root is returned;
    // a true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_album_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumVideoListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_delete;
      AppCompatImageView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // Example: if the layout has tv_delete but no tv_expire_time, id is R.id.tv_expire_time at
      // the break and the six ids after it are not checked.
      id = R.id.tv_expire_time;
      TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_valid_days;
      TextView tvValidDays = ViewBindings.findChildViewById(rootView, id);
      if (tvValidDays == null) {
        break missingId;
      }

      id = R.id.tv_valid_days_unit;
      TextView tvValidDaysUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvValidDaysUnit == null) {
        break missingId;
      }

      id = R.id.tv_valid_prefix;
      TextView tvValidPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvValidPrefix == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      id = R.id.tv_video_size;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown here after every child was found.
      return new ItemAlbumVideoListBinding((LinearLayout) rootView, tvDelete, tvExpireTime,
          tvStatus, tvValidDays, tvValidDaysUnit, tvValidPrefix, tvVideoName, tvVideoSize);
    }
    // Converts the failing id into its resource name so the message reads as a layout id, such as
    // one ending in id/tv_status, and bind never returns a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
