/*
 * Binds the item_history_object layout: a FrameLayout row with a selection checkbox inside its own
 * wrapper, a thumbnail image and two text views. inflate produces the tree and calls bind. bind
 * looks up each child by id in order and takes the root itself as the item view. If any id is
 * missing, it throws a NullPointerException naming the first such id.
 */
package com.peltaria.picturelive.databinding;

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

import com.peltaria.picturelive.R;

public final class ItemHistoryObjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelectedStatus;

  @NonNull
  public final FrameLayout flCheckWrapper;

  /**
   * Same object as rootView; bind passes the cast root in both positions.
   */
  @NonNull
  public final FrameLayout item;

  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final AppCompatTextView tvImported;

  @NonNull
  public final AppCompatTextView tvObjectName;

  /**
   * The item parameter comes fourth, after the checkbox and its wrapper, so the root appears in
   * the first and fourth argument slots of the call in bind.
   */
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
    View root = inflater.inflate(R.layout.item_history_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryObjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Unlike the other item bindings, the root cast here comes after the checkbox and wrapper
    // lookups. So a missing cb_selectedStatus or fl_checkWrapper is reported even when the root is
    // not a FrameLayout. A wrong root type with both views present throws ClassCastException at
    // the cast.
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

      // Get reference to the container view
      FrameLayout container = (FrameLayout) rootView;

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

      // flCheckWrapper comes from a child lookup, so it is a descendant distinct from the root
      // even though both are FrameLayouts.
      return new ItemHistoryObjectBinding(container, cbSelectedStatus, flCheckWrapper,
          container, ivThumb, tvImported, tvObjectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the full resource, which shows which of the five lookups failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
