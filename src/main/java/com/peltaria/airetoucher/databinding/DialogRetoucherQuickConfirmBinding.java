/*
 * Gives typed access to the dialog_retoucher_quick_confirm layout: two ImageViews, four TextViews,
 * two LinearLayout rows and a nested title binding under a LinearLayoutCompat root. inflate builds
 * the view tree and passes its root to bind. bind checks the nine required children one by one and
 * throws on the first missing id. Otherwise it passes them to the private constructor. The binding
 * keeps these references and nothing else, so it stays valid only with the view tree it was
 * created from.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;

public final class DialogRetoucherQuickConfirmBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot and cast from the view given to bind.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivClassCheck;

  @NonNull
  public final ImageView ivNumberCheck;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final LinearLayout viewClass;

  @NonNull
  public final LinearLayout viewNumber;

  /**
   * A LayoutDialogTitleBinding built from the view_title child instead of a plain view reference.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogRetoucherQuickConfirmBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivClassCheck, @NonNull ImageView ivNumberCheck, @NonNull TextView tvClass,
      @NonNull TextView tvNumber, @NonNull TextView tvSure, @NonNull TextView tvTips,
      @NonNull LinearLayout viewClass, @NonNull LinearLayout viewNumber,
      @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.ivClassCheck = ivClassCheck;
    this.ivNumberCheck = ivNumberCheck;
    this.tvClass = tvClass;
    this.tvNumber = tvNumber;
    this.tvSure = tvSure;
    this.tvTips = tvTips;
    this.viewClass = viewClass;
    this.viewNumber = viewNumber;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRetoucherQuickConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRetoucherQuickConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the root itself; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_retoucher_quick_confirm, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRetoucherQuickConfirmBinding bind(@NonNull View rootView) {
    // Holds the id being checked at each step, so the exception path can report it.
    int id;
    // Nine lookups in field order; the first null breaks out. For example, if iv_number_check is
    // absent, iv_class_check was already found and the error names iv_number_check.
    missingId: {
      id = R.id.iv_class_check;
      ImageView ivClassCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivClassCheck == null) {
        break missingId;
      }

      id = R.id.iv_number_check;
      ImageView ivNumberCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivNumberCheck == null) {
        break missingId;
      }

      id = R.id.tv_class;
      TextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_class;
      LinearLayout viewClass = ViewBindings.findChildViewById(rootView, id);
      if (viewClass == null) {
        break missingId;
      }

      id = R.id.view_number;
      LinearLayout viewNumber = ViewBindings.findChildViewById(rootView, id);
      if (viewNumber == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // Turns the found title view into its nested binding before the constructor call.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // Requires a LinearLayoutCompat root; any other root class fails this cast with
      // ClassCastException.
      return new DialogRetoucherQuickConfirmBinding((LinearLayoutCompat) rootView, ivClassCheck,
          ivNumberCheck, tvClass, tvNumber, tvSure, tvTips, viewClass, viewNumber,
          binding_viewTitle);
    }
    // Reached only after a break, so id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
