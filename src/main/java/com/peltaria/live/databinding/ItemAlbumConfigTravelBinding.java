/*
 * Wraps the item_album_config_travel layout. The FrameLayout root serves as both rootView and
 * item, and the single text view tv_name is found by id beneath it. inflate builds the tree from
 * the layout and hands it to bind, which either returns a fully filled instance or throws.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemAlbumConfigTravelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same view as rootView; getRoot() and item are interchangeable.
   */
  @NonNull
  public final FrameLayout item;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemAlbumConfigTravelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout item,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.item = item;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumConfigTravelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumConfigTravelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, and the view is added manually only when attachToParent is true;
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_album_config_travel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumConfigTravelBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      // The root is taken as the item without a lookup. A root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout item = (FrameLayout) rootView;

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemAlbumConfigTravelBinding((FrameLayout) rootView, item, tvName);
    }
    // tv_name is the only lookup, so whenever this line runs, the message names tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
