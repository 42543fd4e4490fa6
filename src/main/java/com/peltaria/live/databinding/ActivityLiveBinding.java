/*
 * Binds the live activity layout, a FrameLayout with two fragment containers, liveDetailFragment
 * and liveFragment. bind looks both up in a fixed order, stopping at the first one missing. It
 * returns a binding only when both are present, so either field can be used without a null check.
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

public final class ActivityLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView liveDetailFragment;

  @NonNull
  public final FragmentContainerView liveFragment;

  private ActivityLiveBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView liveDetailFragment,
      @NonNull FragmentContainerView liveFragment) {
    this.rootView = rootView;
    this.liveDetailFragment = liveDetailFragment;
    this.liveFragment = liveFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The detail container is checked first. If both are absent, the error names
      // live_detail_fragment, and live_fragment is never looked up.
      id = R.id.live_detail_fragment;
      FragmentContainerView liveDetailFragment = ViewBindings.findChildViewById(rootView, id);
      if (liveDetailFragment == null) {
        break missingId;
      }

      id = R.id.live_fragment;
      FragmentContainerView liveFragment = ViewBindings.findChildViewById(rootView, id);
      if (liveFragment == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a FrameLayout or the cast throws.
      return new ActivityLiveBinding((FrameLayout) rootView, liveDetailFragment, liveFragment);
    }
    // id was reassigned before each lookup, so it holds whichever of the two ids failed last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
