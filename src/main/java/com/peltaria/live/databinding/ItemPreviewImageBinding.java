/*
 * Wraps the item_preview_image layout: a FrameLayout root holding one PhotoView. inflate builds
 * the tree and delegates to bind. bind finds pv_previewImage or throws a NullPointerException
 * naming it.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.ui.components.photoview.PhotoView;
import com.peltaria.live.R;

public final class ItemPreviewImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView pvPreviewImage;

  private ItemPreviewImageBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView pvPreviewImage) {
    this.rootView = rootView;
    this.pvPreviewImage = pvPreviewImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation and lookup happen once per call. A caller that keeps the binding avoids repeating
    // the ID search each time it updates pvPreviewImage.
    View root = inflater.inflate(R.layout.item_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewImageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.pv_previewImage;
      // findChildViewById returns null rather than throwing when nothing matches. That is what
      // lets the null check below turn an absent view into a named error.
      PhotoView pvPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewImage == null) {
        break missingId;
      }

      return new ItemPreviewImageBinding((FrameLayout) rootView, pvPreviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
