/*
 * Wraps the dialog_give_photo layout in an object exposing a number input, two image and text
 * pairs, error and action texts, and three containers as typed fields. inflate builds the tree and
 * forwards it to bind, which resolves twelve ids in a fixed order. If any id is absent, bind
 * reports the first absent one by resource name in a NullPointerException. Only a fully resolved
 * set reaches the private constructor, so no field of a built instance is null.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogGivePhotoBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, whose return type is narrowed to LinearLayoutCompat so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etNumber;

  @NonNull
  public final ImageView ivAll;

  @NonNull
  public final ImageView ivFree;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEtError;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTypeError;

  @NonNull
  public final LinearLayout viewAll;

  @NonNull
  public final LinearLayout viewFree;

  @NonNull
  public final ConstraintLayout viewInput;

  /**
   * Private and called only from bind, so an instance cannot exist unless every view was found
   * first.
   */
  private DialogGivePhotoBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText etNumber,
      @NonNull ImageView ivAll, @NonNull ImageView ivFree, @NonNull TextView tvAll,
      @NonNull TextView tvCancel, @NonNull TextView tvEtError, @NonNull TextView tvFree,
      @NonNull TextView tvSure, @NonNull TextView tvTypeError, @NonNull LinearLayout viewAll,
      @NonNull LinearLayout viewFree, @NonNull ConstraintLayout viewInput) {
    this.rootView = rootView;
    this.etNumber = etNumber;
    this.ivAll = ivAll;
    this.ivFree = ivFree;
    this.tvAll = tvAll;
    this.tvCancel = tvCancel;
    this.tvEtError = tvEtError;
    this.tvFree = tvFree;
    this.tvSure = tvSure;
    this.tvTypeError = tvTypeError;
    this.viewAll = viewAll;
    this.viewFree = viewFree;
    this.viewInput = viewInput;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGivePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot into a container
    // or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGivePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. When
    // attaching is requested it happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_give_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGivePhotoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    // The check order decides which id is reported. For example, if both tv_cancel and tv_sure are
    // absent, id holds tv_cancel when the block is left, so only tv_cancel is named and tv_sure is
    // never looked up.
    missingId: {
      id = R.id.et_number;
      EditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.iv_all;
      ImageView ivAll = ViewBindings.findChildViewById(rootView, id);
      if (ivAll == null) {
        break missingId;
      }

      id = R.id.iv_free;
      ImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_et_error;
      TextView tvEtError = ViewBindings.findChildViewById(rootView, id);
      if (tvEtError == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_type_error;
      TextView tvTypeError = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeError == null) {
        break missingId;
      }

      id = R.id.view_all;
      LinearLayout viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      id = R.id.view_free;
      LinearLayout viewFree = ViewBindings.findChildViewById(rootView, id);
      if (viewFree == null) {
        break missingId;
      }

      id = R.id.view_input;
      ConstraintLayout viewInput = ViewBindings.findChildViewById(rootView, id);
      if (viewInput == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // given root is not a LinearLayoutCompat.
      return new DialogGivePhotoBinding((LinearLayoutCompat) rootView, etNumber, ivAll, ivFree,
          tvAll, tvCancel, tvEtError, tvFree, tvSure, tvTypeError, viewAll, viewFree, viewInput);
    }
    // id still holds the lookup that returned null, and it is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
