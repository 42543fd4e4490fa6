/*
 * Binds the popup_preset_skin_type layout: a root LinearLayoutCompat containing a RecyclerView.
 * Both inflate methods finish in bind, which finds the recycler by id and wraps it together with
 * the root. viewContent is the root cast to its type, so it and getRoot return the same view.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class PopupPresetSkinTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private PopupPresetSkinTypeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recycler, @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPresetSkinTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPresetSkinTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. It is attached by addView below when attachToParent
    // is true, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_preset_skin_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPresetSkinTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.recycler;
      // Looks below the root for the recycler id. A null result skips the rest of the block and
      // throws with the recycler id.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only when the recycler exists; a root of another type then gives
      // ClassCastException instead.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new PopupPresetSkinTypeBinding((LinearLayoutCompat) rootView, recycler, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
