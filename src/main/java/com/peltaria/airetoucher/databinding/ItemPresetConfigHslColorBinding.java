/*
 * Binds the item_preset_config_hsl_color layout, a LinearLayoutCompat root with a single ImageView
 * under it. Both inflate overloads end in bind, which looks up that one child by id and reuses the
 * root as viewContent. So both public fields are non-null, and viewContent is the object getRoot
 * returns.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ItemPresetConfigHslColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private ItemPresetConfigHslColorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivPic, @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetConfigHslColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigHslColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_preset_config_hsl_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigHslColorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With only one lookup, a break always leaves R.id.iv_pic in id.
    missingId: {
      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // The root fills the content role, so it is cast rather than searched for; a root of another
      // type throws ClassCastException here.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new ItemPresetConfigHslColorBinding((LinearLayoutCompat) rootView, ivPic, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
