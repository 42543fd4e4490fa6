/*
 * Wraps the inflated item_object_info_reading layout, whose root must be a LinearLayoutCompat, and
 * exposes its single status text view as a public field. Either inflate overload creates the view
 * tree and hands it to bind, and bind can also be called directly on a tree that already exists.
 * bind looks up the required child and builds the holder. A missing child makes it throw a
 * NullPointerException that names the resource, so a binding is only returned once its field is
 * non-null.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemObjectInfoReadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvObjectStatus;

  private ItemObjectInfoReadingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView tvObjectStatus) {
    this.rootView = rootView;
    this.tvObjectStatus = tvObjectStatus;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemObjectInfoReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemObjectInfoReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root gets layout params generated from it, but attaching
    // waits for addView below. If attachToParent is true and parent is null, the call fails there
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.item_object_info_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemObjectInfoReadingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_objectStatus;
      AppCompatTextView tvObjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectStatus == null) {
        break missingId;
      }

      return new ItemObjectInfoReadingBinding((LinearLayoutCompat) rootView, tvObjectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
