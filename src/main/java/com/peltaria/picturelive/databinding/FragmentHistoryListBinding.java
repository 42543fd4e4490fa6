/*
 * Wraps the fragment_history_list layout, whose root is a LinearLayoutCompat, in a holder exposing
 * eleven views: a checkbox, a LinearLayoutCompat, a RelativeLayout, two RecyclerViews, a TitleBar
 * and five text views. bind finds the eleven ids beneath the root in the alphabetical order of the
 * field names, the same order as the constructor parameters, and throws at the first that is
 * absent. No holder exists until every lookup has passed, so the public final fields can be read
 * without null checks. getRoot hands back the view given to bind, for callers to place on screen.
 */
package com.peltaria.picturelive.databinding;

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
import com.peltaria.picturelive.R;

public final class FragmentHistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatCheckBox cbFilterStatus;

  /**
   * A LinearLayoutCompat like the root, but a separate view found beneath it rather than the root
   * itself.
   */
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
    // Inflates with no parent and no attach; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the LinearLayoutCompat root that bind casts.
    // Attaching, when asked, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. When several ids are absent, the message
      // names the one earliest in that order, for example cb_filterStatus ahead of tv_photoNumber.
      id = R.id.cb_filterStatus;
      AppCompatCheckBox cbFilterStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbFilterStatus == null) {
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
      // If the view under tb_titleBar were of another class than TitleBar, the inferred cast here
      // would throw ClassCastException.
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

      // Reached only when all eleven views were found. The cast needs the layout root to be a
      // LinearLayoutCompat.
      return new FragmentHistoryListBinding((LinearLayoutCompat) rootView, cbFilterStatus,
          llFilterWrapper, rlFooter, rvCategory, rvPhotoList, tbTitleBar, tvBtnCancel, tvBtnImport,
          tvBtnSelectAll, tvFilterText, tvPhotoNumber);
    }
    // Only reached through a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
