/*
 * Binds the popup_hsl_progress layout: a root ConstraintLayout with one text view. bind casts the
 * root into clPopPar before looking up tv_pop_txt, so clPopPar and getRoot are the same view. Both
 * inflate variants reach bind after inflating and optionally attaching.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class PopupHslProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPopPar;

  @NonNull
  public final TextView tvPopTxt;

  private PopupHslProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPopPar, @NonNull TextView tvPopTxt) {
    this.rootView = rootView;
    this.clPopPar = clPopPar;
    this.tvPopTxt = tvPopTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHslProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHslProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. It is attached by addView, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_hsl_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHslProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast comes first, so a root of another type fails with ClassCastException before the
      // text view is searched for.
      ConstraintLayout clPopPar = (ConstraintLayout) rootView;

      id = R.id.tv_pop_txt;
      // The search runs below rootView. A null result means the layout has no tv_pop_txt and leads
      // to the exception naming it.
      TextView tvPopTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTxt == null) {
        break missingId;
      }

      return new PopupHslProgressBinding((ConstraintLayout) rootView, clPopPar, tvPopTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
