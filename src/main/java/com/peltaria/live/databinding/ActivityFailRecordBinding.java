/*
 * Binds the fail-record activity layout: a FrameLayout root with one fragment container found by
 * id. The inflate overloads and bind form one path. Any failed lookup ends in an exception naming
 * the id, so a binding never exists with a null field.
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

public final class ActivityFailRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentList;

  private ActivityFailRecordBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentList) {
    this.rootView = rootView;
    this.fragmentList = fragmentList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFailRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFailRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fail_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFailRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // ViewBindings.findChildViewById returns null when nothing under the root carries this id.
      // That null sends control to the error path instead of the constructor.
      id = R.id.fragment_list;
      FragmentContainerView fragmentList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentList == null) {
        break missingId;
      }

      return new ActivityFailRecordBinding((FrameLayout) rootView, fragmentList);
    }
    // This line is reachable only through the break, so no binding is ever built with a missing
    // container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
