/*
 * Binds the item_album_config layout, whose root FrameLayout is both the binding root and the item
 * field, with two text views looked up beneath it. inflate builds the tree and hands it to bind.
 * bind throws a NullPointerException naming the first id it cannot find.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ItemAlbumConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout item;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTag;

  private ItemAlbumConfigBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout item,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvTag) {
    this.rootView = rootView;
    this.item = item;
    this.tvName = tvName;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_album_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The root cast comes first in this block, so a root that is not a FrameLayout throws
    // ClassCastException before any id is checked. On a missing id, the break skips to the throw
    // with id still set.
    missingId: {
      // Get reference to the container view
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      AppCompatTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The item view is the root itself, which findChildViewById never matches because it
      // searches only the children. So the cast root fills both the rootView and the item
      // parameters.
      return new ItemAlbumConfigBinding(container, container, tvName, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
