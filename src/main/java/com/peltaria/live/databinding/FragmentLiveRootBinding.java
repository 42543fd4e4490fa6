/*
 * Binds R.layout.fragment_live_root, a FrameLayout root containing a FragmentContainerView, giving
 * callers typed access to that container. The inflate overloads inflate the layout and call bind,
 * which returns an instance only when the container is found.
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

public final class FragmentLiveRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fcvRoot;

  private FragmentLiveRootBinding(@NonNull FrameLayout rootView,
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
  public static FragmentLiveRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout's root; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_live_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveRootBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always means fcv_root is missing, and that name is what
    // the exception reports.
    missingId: {
      id = R.id.fcv_root;
      FragmentContainerView fcvRoot = ViewBindings.findChildViewById(rootView, id);
      if (fcvRoot == null) {
        break missingId;
      }

      return new FragmentLiveRootBinding((FrameLayout) rootView, fcvRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
