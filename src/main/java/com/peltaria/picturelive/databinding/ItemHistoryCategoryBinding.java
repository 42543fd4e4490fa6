/*
 * Binds the item_history_category layout: a LinearLayoutCompat root, also exposed as item,
 * containing a detail container and three text views. inflate creates the tree and calls bind.
 * bind casts the root and looks up the four children in order. It throws a NullPointerException
 * naming the first id it cannot find, so a returned binding has no null fields.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ItemHistoryCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView. bind passes the cast root for both parameters, because the root is
   * never matched by a child lookup.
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

  /**
   * Only bind calls this, with the cast root in both the first and second positions.
   */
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_category, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The root cast comes before the lookups, so a root of another type throws ClassCastException
    // before any missing id is reported.
    missingId: {
      // Get reference to the container view
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      // ll_categoryDetail is found among the root's descendants and must be a LinearLayoutCompat.
      // It is a different view from the root, although both share that type.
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

      // Argument order follows the constructor: root, item, then the detail container and the
      // three text views.
      return new ItemHistoryCategoryBinding(container, container, llCategoryDetail,
          tvCategoryName, tvCategoryTitle, tvChildCounts);
    }
    // Message example: "Missing required view with ID: com.peltaria.picturelive:id/tv_childCounts".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
