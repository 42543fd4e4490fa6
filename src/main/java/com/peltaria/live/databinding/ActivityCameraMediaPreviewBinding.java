/*
 * Wraps the camera media preview activity layout, a FrameLayout holding one fragment container.
 * Inflating goes through bind, which can also be given a tree that was inflated elsewhere. bind
 * either returns a binding with the container set or throws, naming the id that was not found.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ActivityCameraMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentPreview;

  /**
   * This constructor is private, so instances come only from bind, once the container lookup has
   * returned non-null.
   */
  private ActivityCameraMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentPreview) {
    this.rootView = rootView;
    this.fragmentPreview = fragmentPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_media_preview, parent, false);
    // Adding the view happens only after inflation, so the binding always wraps the inflated root
    // and never the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraMediaPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_preview;
      FragmentContainerView fragmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPreview == null) {
        break missingId;
      }

      return new ActivityCameraMediaPreviewBinding((FrameLayout) rootView, fragmentPreview);
    }
    // This line runs only through the break, so id still holds the lookup that returned null, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
