/*
 * Binds the item_printer_size layout, whose LinearLayout root holds a name text view. Callers get
 * the binding in one of two ways. inflate creates the tree, optionally adds it to a parent, and
 * then calls bind; or a caller can call bind directly on a tree made elsewhere. bind needs only
 * tv_name to exist; viewContent is the root itself, not a separate child.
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

public final class ItemPrinterSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final LinearLayout viewContent;

  private ItemPrinterSizeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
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
  public static ItemPrinterSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_printer_size, parent, false);
    // Adding happens after inflation with attachToRoot false, so the value passed to bind is the
    // item root and never the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterSizeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // viewContent and the first constructor argument are both casts of the same rootView, so
      // they refer to one LinearLayout.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new ItemPrinterSizeBinding((LinearLayout) rootView, tvName, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
