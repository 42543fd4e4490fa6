/*
 * Wraps the popup_bottom_action_more layout, exposing its LinearLayoutCompat root and three
 * LinearLayoutCompat children as typed fields. bind checks view_cancel_publish, view_cate and
 * view_publish in that order and throws a NullPointerException naming the first one missing.
 * viewContent is not looked up: it is the root itself, so viewContent and getRoot return the same
 * object.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupBottomActionMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat viewCancelPublish;

  @NonNull
  public final LinearLayoutCompat viewCate;

  @NonNull
  public final LinearLayoutCompat viewContent;

  @NonNull
  public final LinearLayoutCompat viewPublish;

  /**
   * Reached only from bind, after every lookup has produced a view.
   */
  private PopupBottomActionMoreBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat viewCancelPublish, @NonNull LinearLayoutCompat viewCate,
      @NonNull LinearLayoutCompat viewContent, @NonNull LinearLayoutCompat viewPublish) {
    this.rootView = rootView;
    this.viewCancelPublish = viewCancelPublish;
    this.viewCate = viewCate;
    this.viewContent = viewContent;
    this.viewPublish = viewPublish;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBottomActionMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBottomActionMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout params; attaching happens only through the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_bottom_action_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBottomActionMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_cancel_publish;
      LinearLayoutCompat viewCancelPublish = ViewBindings.findChildViewById(rootView, id);
      if (viewCancelPublish == null) {
        break missingId;
      }

      id = R.id.view_cate;
      LinearLayoutCompat viewCate = ViewBindings.findChildViewById(rootView, id);
      if (viewCate == null) {
        break missingId;
      }

      // This cast sits between lookups: a root of another type throws ClassCastException once
      // view_cancel_publish and view_cate are found, before view_publish is checked.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      id = R.id.view_publish;
      LinearLayoutCompat viewPublish = ViewBindings.findChildViewById(rootView, id);
      if (viewPublish == null) {
        break missingId;
      }

      return new PopupBottomActionMoreBinding((LinearLayoutCompat) rootView, viewCancelPublish,
          viewCate, viewContent, viewPublish);
    }
    // id holds whichever of the three IDs failed, since each is assigned just before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
