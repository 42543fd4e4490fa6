/*
 * Wraps the item_live_object layout as a view binding whose root is a ConstraintLayout holding one
 * RadiusImageView and six AppCompatTextView children, each exposed as a final field. Both inflate
 * overloads end in bind, and bind can also be called directly on a view tree that is already
 * inflated. bind resolves every child by id before the private constructor runs, so a returned
 * instance has no null child fields. Each call builds a new binding over the given tree, and
 * instances share no state.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.imageview.RadiusImageView;
import com.peltaria.picturelive.R;

public final class ItemLiveObjectBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout so getRoot can return the concrete type without a
   * cast at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusImageView rivThumb;

  @NonNull
  public final AppCompatTextView tvBtnUpload;

  @NonNull
  public final AppCompatTextView tvObjectName;

  @NonNull
  public final AppCompatTextView tvObjectResolution;

  @NonNull
  public final AppCompatTextView tvObjectSize;

  @NonNull
  public final AppCompatTextView tvObjectStatus;

  @NonNull
  public final AppCompatTextView tvObjectVisibility;

  /**
   * Private, so bind is the only path in, and it passes only views it has already checked for
   * null.
   */
  private ItemLiveObjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusImageView rivThumb, @NonNull AppCompatTextView tvBtnUpload,
      @NonNull AppCompatTextView tvObjectName, @NonNull AppCompatTextView tvObjectResolution,
      @NonNull AppCompatTextView tvObjectSize, @NonNull AppCompatTextView tvObjectStatus,
      @NonNull AppCompatTextView tvObjectVisibility) {
    this.rootView = rootView;
    this.rivThumb = rivThumb;
    this.tvBtnUpload = tvBtnUpload;
    this.tvObjectName = tvObjectName;
    this.tvObjectResolution = tvObjectResolution;
    this.tvObjectSize = tvObjectSize;
    this.tvObjectStatus = tvObjectStatus;
    this.tvObjectVisibility = tvObjectVisibility;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached anywhere, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the parent only supplies layout params; attaching is
    // done by addView below, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_live_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveObjectBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.riv_thumb;
      // Lookups run in a fixed order and stop at the first miss; for example, if riv_thumb and
      // tv_btnUpload are found but tv_objectName is absent, id still holds R.id.tv_objectName when
      // the block is left, and that name ends the message.
      RadiusImageView rivThumb = ViewBindings.findChildViewById(rootView, id);
      if (rivThumb == null) {
        break missingId;
      }

      id = R.id.tv_btnUpload;
      AppCompatTextView tvBtnUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpload == null) {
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
      AppCompatTextView tvObjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectStatus == null) {
        break missingId;
      }

      id = R.id.tv_objectVisibility;
      AppCompatTextView tvObjectVisibility = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectVisibility == null) {
        break missingId;
      }

      // The cast is reached only after all seven children are found; a root that is not a
      // ConstraintLayout then fails with ClassCastException rather than the missing-view message.
      return new ItemLiveObjectBinding((ConstraintLayout) rootView, rivThumb, tvBtnUpload,
          tvObjectName, tvObjectResolution, tvObjectSize, tvObjectStatus, tvObjectVisibility);
    }
    // Reached only through a break, so id is the first child that was not found; getResourceName
    // turns it into the full "package:id/name" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
