/*
 * Wraps the live upload screen, whose layout is a single FrameLayout. That view serves both as the
 * root and as liveUploadFragmentContainer, so bind performs no child lookups and only checks and
 * casts the root.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.peltaria.live.R;

public final class ActivityLiveUploadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout liveUploadFragmentContainer;

  private ActivityLiveUploadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout liveUploadFragmentContainer) {
    this.rootView = rootView;
    this.liveUploadFragmentContainer = liveUploadFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated FrameLayout. Attaching is done manually, and a true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_live_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveUploadBinding bind(@NonNull View rootView) {
    // Needed because casting null does not throw, so without this check a binding with null fields
    // would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root. A root of any other type fails here with ClassCastException.
    FrameLayout liveUploadFragmentContainer = (FrameLayout) rootView;

    return new ActivityLiveUploadBinding((FrameLayout) rootView, liveUploadFragmentContainer);
  }
}
