/*
 * Holds typed references to the views of the popup_live_more layout, whose root is a
 * LinearLayoutCompat with a tv_local_upload TextView inside. Callers get an instance from either
 * inflate overload, which both end in bind, or by calling bind on a view they already inflated.
 * bind throws an exception instead of returning a partial binding.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupLiveMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvLocalUpload;

  @NonNull
  public final LinearLayoutCompat viewContent;

  /**
   * Private, so instances come only through bind, which has checked each view first.
   */
  private PopupLiveMoreBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvLocalUpload,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.tvLocalUpload = tvLocalUpload;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params and the
    // returned view is the layout's own root. Attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_live_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_local_upload;
      TextView tvLocalUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalUpload == null) {
        break missingId;
      }

      // The content field is the root itself, cast, so a root of any other type throws
      // ClassCastException here.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new PopupLiveMoreBinding((LinearLayoutCompat) rootView, tvLocalUpload, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
