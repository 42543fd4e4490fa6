/*
 * Gives typed access to the views of the item_history_object layout, whose FrameLayout root holds
 * a check box, its wrapper, an image and two text views. Inflating loads the layout and hands the
 * root to bind. bind looks up five children by id, casts the root, and builds the binding only
 * when all five are found; otherwise it throws. The public fields are final, so a binding keeps
 * pointing at the views it was built from.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemHistoryObjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelectedStatus;

  @NonNull
  public final FrameLayout flCheckWrapper;

  /**
   * Refers to the same view as rootView, because bind casts the root once for this field and again
   * for the constructor's first argument.
   */
  @NonNull
  public final FrameLayout item;

  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final AppCompatTextView tvImported;

  @NonNull
  public final AppCompatTextView tvObjectName;

  private ItemHistoryObjectBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox cbSelectedStatus, @NonNull FrameLayout flCheckWrapper,
      @NonNull FrameLayout item, @NonNull AppCompatImageView ivThumb,
      @NonNull AppCompatTextView tvImported, @NonNull AppCompatTextView tvObjectName) {
    this.rootView = rootView;
    this.cbSelectedStatus = cbSelectedStatus;
    this.flCheckWrapper = flCheckWrapper;
    this.item = item;
    this.ivThumb = ivThumb;
    this.tvImported = tvImported;
    this.tvObjectName = tvObjectName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryObjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns this layout's root. The optional
    // addView below then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_history_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast only after cb_selectedStatus and fl_checkWrapper are found. A missing one of
   * those two is therefore reported even when the root is not a FrameLayout, while a wrong root
   * type with both present throws ClassCastException.
   */
  @NonNull
  public static ItemHistoryObjectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    int id;
    missingId: {
      id = R.id.cb_selectedStatus;
      AppCompatCheckBox cbSelectedStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectedStatus == null) {
        break missingId;
      }

      id = R.id.fl_checkWrapper;
      FrameLayout flCheckWrapper = ViewBindings.findChildViewById(rootView, id);
      if (flCheckWrapper == null) {
        break missingId;
      }

      // No lookup happens here, so id is left unchanged; each later break is preceded by its own
      // assignment to id.
      FrameLayout item = (FrameLayout) rootView;

      id = R.id.iv_thumb;
      AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_imported;
      AppCompatTextView tvImported = ViewBindings.findChildViewById(rootView, id);
      if (tvImported == null) {
        break missingId;
      }

      id = R.id.tv_objectName;
      AppCompatTextView tvObjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectName == null) {
        break missingId;
      }

      return new ItemHistoryObjectBinding((FrameLayout) rootView, cbSelectedStatus, flCheckWrapper,
          item, ivThumb, tvImported, tvObjectName);
    }
    // Example: if only tv_imported is absent, four values are already found and id holds
    // R.id.tv_imported at the break. Its resource name then ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
