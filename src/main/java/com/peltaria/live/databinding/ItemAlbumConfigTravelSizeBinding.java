/*
 * Wraps the item_album_config_travel_size layout. The LinearLayout root is exposed as item, and
 * bind finds two text views, tv_desc and tv_name, beneath it. inflate builds the tree from the
 * layout and passes it to bind. bind throws a NullPointerException naming the first absent view,
 * so a returned instance always has both text fields filled.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemAlbumConfigTravelSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, assigned from the one cast in bind.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemAlbumConfigTravelSizeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout item, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.item = item;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumConfigTravelSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumConfigTravelSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards lets parent supply layout parameters without the
    // inflater adding the view. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_album_config_travel_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumConfigTravelSizeBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      // This needs no id, so it happens before the lookups. A different root type throws
      // ClassCastException.
      LinearLayout item = (LinearLayout) rootView;

      // tv_desc is checked before tv_name. If both are absent, the message names tv_desc.
      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemAlbumConfigTravelSizeBinding((LinearLayout) rootView, item, tvDesc, tvName);
    }
    // id is R.id.tv_desc or R.id.tv_name here, depending on which lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
