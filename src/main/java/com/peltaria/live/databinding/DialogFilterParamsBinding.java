/*
 * Binds a filter dialog layout with a LinearLayoutCompat root. The root holds image views for name
 * and time sorting, two RecyclerViews, many TextViews, two LinearLayout sort rows and an included
 * title layout. bind looks up all twenty-two ids one after another, in field order, and stops at
 * the first that returns null. The included title is wrapped in its own LayoutDialogTitleBinding
 * before the constructor runs. The result is a binding whose fields are all non-null, including
 * the nested one.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;
import com.peltaria.live.R;

public final class DialogFilterParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivSortName;

  @NonNull
  public final ImageView ivSortNameIcon;

  @NonNull
  public final ImageView ivSortTime;

  @NonNull
  public final ImageView ivSortTimeIcon;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerCate;

  @NonNull
  public final TextView tvCate;

  @NonNull
  public final TextView tvFixAll;

  @NonNull
  public final TextView tvFixWei;

  @NonNull
  public final TextView tvFixYi;

  @NonNull
  public final TextView tvNameSort;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvStatusAll;

  @NonNull
  public final TextView tvStatusWei;

  @NonNull
  public final TextView tvStatusYi;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeSort;

  @NonNull
  public final TextView tvTimeStart;

  @NonNull
  public final LinearLayout viewSortName;

  @NonNull
  public final LinearLayout viewSortTime;

  /**
   * Unlike the other fields, this holds the nested binding of the included title layout rather
   * than a raw View. Callers reach its inner views through this object.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  /**
   * This constructor is private and is reached only from bind, once all twenty-one plain lookups
   * and the nested bind have returned.
   */
  private DialogFilterParamsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivSortName, @NonNull ImageView ivSortNameIcon,
      @NonNull ImageView ivSortTime, @NonNull ImageView ivSortTimeIcon,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerCate, @NonNull TextView tvCate,
      @NonNull TextView tvFixAll, @NonNull TextView tvFixWei, @NonNull TextView tvFixYi,
      @NonNull TextView tvNameSort, @NonNull TextView tvReset, @NonNull TextView tvStatusAll,
      @NonNull TextView tvStatusWei, @NonNull TextView tvStatusYi, @NonNull TextView tvSure,
      @NonNull TextView tvTimeEnd, @NonNull TextView tvTimeSort, @NonNull TextView tvTimeStart,
      @NonNull LinearLayout viewSortName, @NonNull LinearLayout viewSortTime,
      @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.ivSortName = ivSortName;
    this.ivSortNameIcon = ivSortNameIcon;
    this.ivSortTime = ivSortTime;
    this.ivSortTimeIcon = ivSortTimeIcon;
    this.recycler = recycler;
    this.recyclerCate = recyclerCate;
    this.tvCate = tvCate;
    this.tvFixAll = tvFixAll;
    this.tvFixWei = tvFixWei;
    this.tvFixYi = tvFixYi;
    this.tvNameSort = tvNameSort;
    this.tvReset = tvReset;
    this.tvStatusAll = tvStatusAll;
    this.tvStatusWei = tvStatusWei;
    this.tvStatusYi = tvStatusYi;
    this.tvSure = tvSure;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeSort = tvTimeSort;
    this.tvTimeStart = tvTimeStart;
    this.viewSortName = viewSortName;
    this.viewSortTime = viewSortTime;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, because attaching is handled below by addView.
    // A true attachToParent with a null parent would fail at that call.
    View root = inflater.inflate(R.layout.dialog_filter_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterParamsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The four sort image views come first. A missing one is reported before any RecyclerView or
      // TextView is checked.
      id = R.id.iv_sort_name;
      ImageView ivSortName = ViewBindings.findChildViewById(rootView, id);
      if (ivSortName == null) {
        break missingId;
      }

      id = R.id.iv_sort_name_icon;
      ImageView ivSortNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSortNameIcon == null) {
        break missingId;
      }

      id = R.id.iv_sort_time;
      ImageView ivSortTime = ViewBindings.findChildViewById(rootView, id);
      if (ivSortTime == null) {
        break missingId;
      }

      id = R.id.iv_sort_time_icon;
      ImageView ivSortTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSortTimeIcon == null) {
        break missingId;
      }

      // Both RecyclerViews are found as the RecyclerView type, so a view with this id but of
      // another class would not match the declared type.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recycler_cate;
      RecyclerView recyclerCate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCate == null) {
        break missingId;
      }

      // From here on come the fifteen TextView lookups, in alphabetical order of their ids, each
      // able to end the block.
      id = R.id.tv_cate;
      TextView tvCate = ViewBindings.findChildViewById(rootView, id);
      if (tvCate == null) {
        break missingId;
      }

      id = R.id.tv_fix_all;
      TextView tvFixAll = ViewBindings.findChildViewById(rootView, id);
      if (tvFixAll == null) {
        break missingId;
      }

      id = R.id.tv_fix_wei;
      TextView tvFixWei = ViewBindings.findChildViewById(rootView, id);
      if (tvFixWei == null) {
        break missingId;
      }

      id = R.id.tv_fix_yi;
      TextView tvFixYi = ViewBindings.findChildViewById(rootView, id);
      if (tvFixYi == null) {
        break missingId;
      }

      id = R.id.tv_name_sort;
      TextView tvNameSort = ViewBindings.findChildViewById(rootView, id);
      if (tvNameSort == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // Each of these three status views is checked in turn, like the views before it, so a
      // missing one stops the sequence.
      id = R.id.tv_status_all;
      TextView tvStatusAll = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusAll == null) {
        break missingId;
      }

      id = R.id.tv_status_wei;
      TextView tvStatusWei = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusWei == null) {
        break missingId;
      }

      id = R.id.tv_status_yi;
      TextView tvStatusYi = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusYi == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_time_end;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tv_time_sort;
      TextView tvTimeSort = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSort == null) {
        break missingId;
      }

      id = R.id.tv_time_start;
      TextView tvTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStart == null) {
        break missingId;
      }

      // The two LinearLayout rows are looked up after all the TextViews and just before the
      // included title.
      id = R.id.view_sort_name;
      LinearLayout viewSortName = ViewBindings.findChildViewById(rootView, id);
      if (viewSortName == null) {
        break missingId;
      }

      id = R.id.view_sort_time;
      LinearLayout viewSortTime = ViewBindings.findChildViewById(rootView, id);
      if (viewSortTime == null) {
        break missingId;
      }

      // The included title is fetched as a plain View, because only its root is needed here; its
      // inner views are resolved by the nested binding.
      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // The nested binding is built only after the include's root was found, so it is never given
      // null. It replaces the raw view as the value passed to the constructor.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // The arguments follow the constructor's parameter order exactly. Reordering two of the same
      // type, such as two TextViews, would compile but swap the fields.
      return new DialogFilterParamsBinding((LinearLayoutCompat) rootView, ivSortName, ivSortNameIcon,
          ivSortTime, ivSortTimeIcon, recycler, recyclerCate, tvCate, tvFixAll, tvFixWei, tvFixYi,
          tvNameSort, tvReset, tvStatusAll, tvStatusWei, tvStatusYi, tvSure, tvTimeEnd, tvTimeSort,
          tvTimeStart, viewSortName, viewSortTime, binding_viewTitle);
    }
    // Reached only through a break, so id is the first of the twenty-two that returned null.
    // Example: if every lookup up to tv_sure succeeds and tv_sure is missing, then id equals
    // R.id.tv_sure, and its resource name is appended to the message. The remaining lookups never
    // run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
