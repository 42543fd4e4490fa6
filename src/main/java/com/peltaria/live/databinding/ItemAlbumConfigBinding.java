/*
 * Wraps the item_album_config layout. The FrameLayout root doubles as the item field, and bind
 * looks up the two text views tv_name and tv_tag under it. If either is absent, bind throws a
 * NullPointerException naming the first one missing. inflate creates the tree from the layout and
 * then calls bind.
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

public final class ItemAlbumConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; bind fills both from the same cast.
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
    // The inflater is given false and attachment is done by hand. attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_album_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumConfigBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      // This runs before id is set, because the root needs no lookup. A wrong root type throws
      // ClassCastException, not the missing-view exception.
      FrameLayout item = (FrameLayout) rootView;

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only if tv_name was found, so a miss here reports tv_tag.
      id = R.id.tv_tag;
      AppCompatTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      return new ItemAlbumConfigBinding((FrameLayout) rootView, item, tvName, tvTag);
    }
    // id holds R.id.tv_name or R.id.tv_tag, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
