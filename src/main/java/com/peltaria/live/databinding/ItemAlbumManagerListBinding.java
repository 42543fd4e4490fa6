/*
 * Wraps the item_album_manager_list layout. bind takes the ConstraintLayout root as the item and
 * then finds five child views by id: the check, pay and printer icons, the thumbnail and the
 * status text. inflate creates the tree from the layout and passes it to bind. The first lookup
 * that fails stops bind and raises a NullPointerException carrying that view's resource name, so a
 * returned binding has all seven fields non-null.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemAlbumManagerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView; bind assigns both from one cast of the passed view.
   */
  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final ImageView ivPrinter;

  /**
   * Typed as AppCompatImageView, unlike the three icons above, which are plain ImageView.
   */
  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private; instances are built only by bind once all five lookups have succeeded.
   */
  private ItemAlbumManagerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout item, @NonNull ImageView ivCheck, @NonNull ImageView ivPay,
      @NonNull ImageView ivPrinter, @NonNull AppCompatImageView ivThumb,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.item = item;
    this.ivCheck = ivCheck;
    this.ivPay = ivPay;
    this.ivPrinter = ivPrinter;
    this.ivThumb = ivThumb;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumManagerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumManagerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, and the view is attached manually when attachToParent is
    // true; parent must then not be null. A non-null parent also lets the root's layout parameters
    // be created.
    View root = inflater.inflate(R.layout.item_album_manager_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumManagerListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      // No lookup is needed for the root. A root that is not a ConstraintLayout throws
      // ClassCastException before any id is set.
      ConstraintLayout item = (ConstraintLayout) rootView;

      // The lookups run in a fixed order: check, pay, printer, thumb, status. Only the first
      // missing one is reported; for example, if both iv_pay and tv_status are absent, the message
      // names iv_pay.
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_pay;
      ImageView ivPay = ViewBindings.findChildViewById(rootView, id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.iv_printer;
      ImageView ivPrinter = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinter == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ItemAlbumManagerListBinding((ConstraintLayout) rootView, item, ivCheck, ivPay,
          ivPrinter, ivThumb, tvStatus);
    }
    // id holds whichever of the five ids was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
