/*
 * Binds the item_object_info_reading layout, a LinearLayoutCompat root with one AppCompatTextView
 * child. Both inflate overloads inflate the layout and pass the root to bind, which finds the
 * single child by id and either returns a new binding or throws naming the missing id.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ItemObjectInfoReadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvObjectStatus;

  /**
   * Private, so every instance comes from bind with a child view that was found.
   */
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
    // attachToRoot stays false so only layout params come from the parent; addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_object_info_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemObjectInfoReadingBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.tv_objectStatus;
      // The only required child; if it is absent the block is left with id set to
      // R.id.tv_objectStatus.
      AppCompatTextView tvObjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat fails here with ClassCastException instead of the
      // missing-view message.
      return new ItemObjectInfoReadingBinding((LinearLayoutCompat) rootView, tvObjectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
