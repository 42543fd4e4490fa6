/*
 * Binds the item_shoot_mode_snapshot layout, which has one looked-up child text view,
 * amtv_categoryName, under a FrameLayout root. inflate creates the layout and passes it to bind.
 * bind throws a NullPointerException naming amtv_categoryName if that child is absent.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.live.R;

public final class ItemShootModeSnapshotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvCategoryName;

  /**
   * The same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final FrameLayout item;

  private ItemShootModeSnapshotBinding(@NonNull FrameLayout rootView,
      @NonNull AutoMoveTextView amtvCategoryName, @NonNull FrameLayout item) {
    this.rootView = rootView;
    this.amtvCategoryName = amtvCategoryName;
    this.item = item;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShootModeSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShootModeSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately, so the inflated
    // view is the one that gets bound.
    View root = inflater.inflate(R.layout.item_shoot_mode_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShootModeSnapshotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amtv_categoryName;
      AutoMoveTextView amtvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (amtvCategoryName == null) {
        break missingId;
      }

      // The root itself is used for item, so this step cannot fail and leaves id unchanged.
      FrameLayout item = (FrameLayout) rootView;

      return new ItemShootModeSnapshotBinding((FrameLayout) rootView, amtvCategoryName, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
