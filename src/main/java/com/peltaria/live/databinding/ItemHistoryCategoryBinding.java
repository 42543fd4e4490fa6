/*
 * Gives typed access to the views of the item_history_category layout. Either inflate overload
 * loads the layout and passes its root to bind. bind casts the root, finds four named children,
 * and only then calls the private constructor, so each field is set once and none is null. When
 * any child is absent, bind throws and no binding is returned.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemHistoryCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Refers to the same view as rootView, since bind passes the cast root for both arguments.
   */
  @NonNull
  public final LinearLayoutCompat item;

  @NonNull
  public final LinearLayoutCompat llCategoryDetail;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final AppCompatTextView tvCategoryTitle;

  @NonNull
  public final AppCompatTextView tvChildCounts;

  private ItemHistoryCategoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat item, @NonNull LinearLayoutCompat llCategoryDetail,
      @NonNull AppCompatTextView tvCategoryName, @NonNull AppCompatTextView tvCategoryTitle,
      @NonNull AppCompatTextView tvChildCounts) {
    this.rootView = rootView;
    this.item = item;
    this.llCategoryDetail = llCategoryDetail;
    this.tvCategoryName = tvCategoryName;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvChildCounts = tvChildCounts;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not added
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root instead of the parent, while a
    // non-null parent still supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_history_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a LinearLayoutCompat. The cast runs before any lookup, so a root of
   * another type throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ItemHistoryCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    LinearLayoutCompat item = (LinearLayoutCompat) rootView;

    // Reassigned just before each lookup and never after it, which is what lets the code after the
    // block name the failing view.
    int id;
    missingId: {
      id = R.id.ll_categoryDetail;
      LinearLayoutCompat llCategoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryDetail == null) {
        break missingId;
      }

      id = R.id.tv_categoryName;
      AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tv_categoryTitle;
      AppCompatTextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_childCounts;
      AppCompatTextView tvChildCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvChildCounts == null) {
        break missingId;
      }

      return new ItemHistoryCategoryBinding((LinearLayoutCompat) rootView, item, llCategoryDetail,
          tvCategoryName, tvCategoryTitle, tvChildCounts);
    }
    // Example: if tv_categoryTitle is absent, the first two lookups pass and id holds
    // R.id.tv_categoryTitle at the break. The message then ends with that resource's name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
