/*
 * Wraps the item_gallery_child_list layout. bind finds four children by id under the LinearLayout
 * root: the select-all icon and label, the nested RecyclerView and the date text. inflate builds
 * the tree from the layout and then calls bind. Lookups stop at the first missing view, which is
 * named in a thrown NullPointerException, so a returned binding has every field non-null.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

/**
 * No field here shares an object with rootView; each of the four public views comes from its own
 * id lookup.
 */
public final class ItemGalleryChildListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAllSelect;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvAllSelect;

  @NonNull
  public final TextView tvDate;

  /**
   * Private; only bind constructs it, after all four lookups have succeeded.
   */
  private ItemGalleryChildListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAllSelect, @NonNull RecyclerView recycler,
      @NonNull TextView tvAllSelect, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.ivAllSelect = ivAllSelect;
    this.recycler = recycler;
    this.tvAllSelect = tvAllSelect;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryChildListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryChildListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, and attachment is done by addView when attachToParent is
    // true; parent must then be non-null. A non-null parent also lets the root's layout parameters
    // be resolved.
    View root = inflater.inflate(R.layout.item_gallery_child_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryChildListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      // The order is icon, list, label, date. If both recycler and tv_date are absent, the message
      // names recycler.
      id = R.id.iv_all_select;
      ImageView ivAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAllSelect == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_all_select;
      TextView tvAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvAllSelect == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemGalleryChildListBinding((LinearLayout) rootView, ivAllSelect, recycler,
          tvAllSelect, tvDate);
    }
    // id is the one whose lookup returned null, since each id is assigned just before its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
