/*
 * Binds the history-list screen layout to typed references for its checkbox, filter row, footer,
 * two RecyclerViews, title bar and text views. Callers either inflate the layout through inflate,
 * which always ends in bind, or call bind on a view they already have. bind looks each view up by
 * id in a fixed order and builds the object only when every lookup succeeds, so all public fields
 * are non-null once an instance exists. Instances hold no other state.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.actionbar.TitleBar;
import com.peltaria.live.R;

public final class FragmentHistoryListBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after its cast to LinearLayoutCompat, and getRoot returns it
   * unchanged so callers can add it to a window or parent.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatCheckBox cbFilterStatus;

  @NonNull
  public final LinearLayoutCompat llFilterWrapper;

  @NonNull
  public final RelativeLayout rlFooter;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvPhotoList;

  @NonNull
  public final TitleBar tbTitleBar;

  @NonNull
  public final AppCompatTextView tvBtnCancel;

  @NonNull
  public final AppCompatTextView tvBtnImport;

  @NonNull
  public final AppCompatTextView tvBtnSelectAll;

  @NonNull
  public final AppCompatTextView tvFilterText;

  @NonNull
  public final AppCompatTextView tvPhotoNumber;

  /**
   * Private so that bind is the only way to create an instance, which ensures every argument has
   * already been checked as non-null.
   */
  private FragmentHistoryListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatCheckBox cbFilterStatus, @NonNull LinearLayoutCompat llFilterWrapper,
      @NonNull RelativeLayout rlFooter, @NonNull RecyclerView rvCategory,
      @NonNull RecyclerView rvPhotoList, @NonNull TitleBar tbTitleBar,
      @NonNull AppCompatTextView tvBtnCancel, @NonNull AppCompatTextView tvBtnImport,
      @NonNull AppCompatTextView tvBtnSelectAll, @NonNull AppCompatTextView tvFilterText,
      @NonNull AppCompatTextView tvPhotoNumber) {
    this.rootView = rootView;
    this.cbFilterStatus = cbFilterStatus;
    this.llFilterWrapper = llFilterWrapper;
    this.rlFooter = rlFooter;
    this.rvCategory = rvCategory;
    this.rvPhotoList = rvPhotoList;
    this.tbTitleBar = tbTitleBar;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnImport = tvBtnImport;
    this.tvBtnSelectAll = tvBtnSelectAll;
    this.tvFilterText = tvFilterText;
    this.tvPhotoNumber = tvPhotoNumber;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps attachment under this method's control, while a non-null parent
    // still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_history_list, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Every failed lookup breaks out of this block with id still set to the view that was not
    // found, so the code after the block always knows which id to report.
    missingId: {
      id = R.id.cb_filterStatus;
      AppCompatCheckBox cbFilterStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbFilterStatus == null) {
        // Lookups stop at the first missing view. For example, if rl_footer is absent, the ids
        // after it are never checked, and the message names rl_footer only.
        break missingId;
      }

      id = R.id.ll_filterWrapper;
      LinearLayoutCompat llFilterWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llFilterWrapper == null) {
        break missingId;
      }

      id = R.id.rl_footer;
      RelativeLayout rlFooter = ViewBindings.findChildViewById(rootView, id);
      if (rlFooter == null) {
        break missingId;
      }

      id = R.id.rv_category;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rv_photoList;
      RecyclerView rvPhotoList = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotoList == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_btnCancel;
      AppCompatTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btnImport;
      AppCompatTextView tvBtnImport = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnImport == null) {
        break missingId;
      }

      id = R.id.tv_btnSelectAll;
      AppCompatTextView tvBtnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_filterText;
      AppCompatTextView tvFilterText = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterText == null) {
        break missingId;
      }

      id = R.id.tv_photoNumber;
      AppCompatTextView tvPhotoNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoNumber == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat, or this cast throws ClassCastException even
      // though every child was found.
      return new FragmentHistoryListBinding((LinearLayoutCompat) rootView, cbFilterStatus,
          llFilterWrapper, rlFooter, rvCategory, rvPhotoList, tbTitleBar, tvBtnCancel, tvBtnImport,
          tvBtnSelectAll, tvFilterText, tvPhotoNumber);
    }
    // Turns the numeric id into its full resource name, giving a readable message such as
    // package:id/rv_photoList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
