/*
 * Binds the item_preset_skin_type layout: a root LinearLayout holding a name TextView. The inflate
 * methods inflate the layout, optionally attach it, and pass the root to bind. bind looks up
 * tv_name and pairs it with the root, so viewContent and getRoot are the same view.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ItemPresetSkinTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final LinearLayout viewContent;

  private ItemPresetSkinTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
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
  public static ItemPresetSkinTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetSkinTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, not the parent. Attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_preset_skin_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetSkinTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast runs only once tv_name exists, and throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new ItemPresetSkinTypeBinding((LinearLayout) rootView, tvName, viewContent);
    }
    // Only tv_name is looked up, so the exception always reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
