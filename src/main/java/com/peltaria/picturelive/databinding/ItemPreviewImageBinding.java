/*
 * Binds the item_preview_image layout, a FrameLayout root holding one PhotoView child. inflate
 * builds the tree and passes its root to bind, which finds the PhotoView by id and stores it with
 * the root, or throws naming the id when that child is absent.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.ui.components.photoview.PhotoView;
import com.peltaria.picturelive.R;

public final class ItemPreviewImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView pvPreviewImage;

  /**
   * Private; bind calls it only after the PhotoView lookup has returned a view.
   */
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
    // The parent supplies layout params only, because attachToRoot is false; addView below
    // attaches the root and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewImageBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.pv_previewImage;
      // pv_previewImage is the one required child, so it is the only id this method can report as
      // missing.
      PhotoView pvPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (pvPreviewImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and is reached only
      // when the PhotoView exists.
      return new ItemPreviewImageBinding((FrameLayout) rootView, pvPreviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
