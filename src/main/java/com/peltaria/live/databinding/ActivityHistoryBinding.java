/*
 * Exposes the history activity layout as typed fields: its FrameLayout root and the fragment
 * container fcvRoot. inflate always ends in bind, which does the single id lookup and either
 * builds the binding or throws, naming the id.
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

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fcvRoot;

  private ActivityHistoryBinding(@NonNull FrameLayout rootView,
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
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attachment under this method's own
    // control.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fcv_root;
      FragmentContainerView fcvRoot = ViewBindings.findChildViewById(rootView, id);
      if (fcvRoot == null) {
        break missingId;
      }

      // Reached only when fcvRoot was found; the root is cast to FrameLayout, so a differently
      // rooted layout fails here.
      return new ActivityHistoryBinding((FrameLayout) rootView, fcvRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
