/*
 * Wraps the popup_live_item_upload layout, exposing its LinearLayoutCompat root and two TextViews,
 * tvDelete and tvReload. bind looks up tv_delete and then tv_reload and throws a
 * NullPointerException naming the first one missing; viewContent is the root itself.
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

public final class PopupLiveItemUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvReload;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private PopupLiveItemUploadBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvDelete, @NonNull TextView tvReload,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvReload = tvReload;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveItemUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveItemUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because nothing is attached during inflation, the addView below is the only place the root
    // joins the parent, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_live_item_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveItemUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_delete;
      // The search covers the root's descendants only, so the root's own ID cannot satisfy this
      // lookup.
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // This cast runs after both lookups, so a root that is not a LinearLayoutCompat fails with
      // ClassCastException, not with the missing-ID error.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new PopupLiveItemUploadBinding((LinearLayoutCompat) rootView, tvDelete, tvReload,
          viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
