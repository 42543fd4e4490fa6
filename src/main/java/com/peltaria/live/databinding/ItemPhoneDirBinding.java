/*
 * Binds the item_phone_dir layout, whose root is a LinearLayout holding a name text view. inflate
 * creates the tree and delegates to bind. bind resolves tv_name and then reuses the root itself as
 * viewContent, so viewContent and getRoot() return the same view. If tv_name is absent, bind
 * throws before it returns anything.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemPhoneDirBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final LinearLayout viewContent;

  private ItemPhoneDirBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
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
  public static ItemPhoneDirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhoneDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView gives the same hierarchy as
    // attaching directly. The difference is that this call always returns the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_phone_dir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhoneDirBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // viewContent is not looked up by ID; it is the root cast to LinearLayout. A root of another
      // type therefore fails here with ClassCastException, not with the missing-view exception.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new ItemPhoneDirBinding((LinearLayout) rootView, tvName, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
