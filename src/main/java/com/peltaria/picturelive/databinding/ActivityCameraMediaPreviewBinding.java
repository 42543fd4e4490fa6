/*
 * Inflates or wraps the activity_camera_media_preview layout and exposes its FrameLayout root and
 * its single FragmentContainerView as typed fields. Both inflate overloads end in bind, which
 * finds the container under the root and either builds the holder or throws naming the absent id.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ActivityCameraMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fcvRoot;

  private ActivityCameraMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fcvRoot) {
    this.rootView = rootView;
    this.fcvRoot = fcvRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so no parent supplies layout params and nothing is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the inflated root rather than the parent.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_camera_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.fcv_root;
      FragmentContainerView fcvRoot = ViewBindings.findChildViewById(rootView, id);
      if (fcvRoot == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityCameraMediaPreviewBinding((FrameLayout) rootView, fcvRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
