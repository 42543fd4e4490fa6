/*
 * Wraps the item_camera_role layout. bind finds the tv_name text view under the LinearLayout root
 * and exposes that root again as viewContent. inflate creates the tree from the layout and passes
 * it to bind. If tv_name is missing, bind throws a NullPointerException carrying its resource
 * name.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemCameraRoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  /**
   * This refers to the same view as rootView and getRoot().
   */
  @NonNull
  public final LinearLayout viewContent;

  private ItemCameraRoleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull LinearLayout viewContent) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and attaching separately lets parent shape the layout
    // parameters. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_camera_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraRoleBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This takes no id lookup. A root of another type throws ClassCastException instead of the
      // missing-view exception.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new ItemCameraRoleBinding((LinearLayout) rootView, tvName, viewContent);
    }
    // Only tv_name is ever looked up, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
