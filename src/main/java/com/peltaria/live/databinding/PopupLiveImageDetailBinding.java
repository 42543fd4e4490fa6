/*
 * Wraps the popup_live_image_detail layout, exposing its LinearLayoutCompat root and four
 * TextViews as typed fields. inflate builds the tree, attaches it if asked, and hands it to bind,
 * which finds tv_file_name, tv_photographer, tv_upload_size and tv_upload_wh in that order. The
 * first one not found ends binding with a NullPointerException naming its ID, so no instance
 * exists with an unset field. viewContent and getRoot both return the root.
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

public final class PopupLiveImageDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPhotographer;

  @NonNull
  public final TextView tvUploadSize;

  @NonNull
  public final TextView tvUploadWh;

  @NonNull
  public final LinearLayoutCompat viewContent;

  /**
   * Private; bind is the only caller and passes only views it has already found.
   */
  private PopupLiveImageDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvFileName, @NonNull TextView tvPhotographer,
      @NonNull TextView tvUploadSize, @NonNull TextView tvUploadWh,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.tvFileName = tvFileName;
    this.tvPhotographer = tvPhotographer;
    this.tvUploadSize = tvUploadSize;
    this.tvUploadWh = tvUploadWh;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has none to derive the root's layout params from, and
    // the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_live_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveImageDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the ID that failed; if tv_photographer and tv_upload_wh are both
    // missing, tv_photographer is reported.
    missingId: {
      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_photographer;
      TextView tvPhotographer = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotographer == null) {
        break missingId;
      }

      id = R.id.tv_upload_size;
      TextView tvUploadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSize == null) {
        break missingId;
      }

      id = R.id.tv_upload_wh;
      TextView tvUploadWh = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadWh == null) {
        break missingId;
      }

      // Cast after all four lookups, so a root of another type fails with ClassCastException only
      // once every child was found.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new PopupLiveImageDetailBinding((LinearLayoutCompat) rootView, tvFileName,
          tvPhotographer, tvUploadSize, tvUploadWh, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
