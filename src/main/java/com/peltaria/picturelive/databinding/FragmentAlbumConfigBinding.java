/*
 * Wraps the fragment_album_config layout, a FrameLayout root holding four RecyclerViews and three
 * text views, in a holder with one typed field per view. bind resolves the seven ids one by one in
 * field order, reusing a single id variable so that the last id tried is the one named when a
 * lookup fails. The constructor is private and bind is its one caller, so a holder exists only
 * after every view has been found.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class FragmentAlbumConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvConnectMode;

  @NonNull
  public final RecyclerView rvUploadCategory;

  @NonNull
  public final RecyclerView rvUploadMode;

  @NonNull
  public final RecyclerView rvUploadSize;

  @NonNull
  public final AppCompatTextView tvBtnConfirm;

  @NonNull
  public final AppCompatTextView tvCategoryListTitle;

  @NonNull
  public final AppCompatTextView tvConnectModeListTitle;

  private FragmentAlbumConfigBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvConnectMode, @NonNull RecyclerView rvUploadCategory,
      @NonNull RecyclerView rvUploadMode, @NonNull RecyclerView rvUploadSize,
      @NonNull AppCompatTextView tvBtnConfirm, @NonNull AppCompatTextView tvCategoryListTitle,
      @NonNull AppCompatTextView tvConnectModeListTitle) {
    this.rootView = rootView;
    this.rvConnectMode = rvConnectMode;
    this.rvUploadCategory = rvUploadCategory;
    this.rvUploadMode = rvUploadMode;
    this.rvUploadSize = rvUploadSize;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvCategoryListTitle = tvCategoryListTitle;
    this.tvConnectModeListTitle = tvConnectModeListTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach; the caller must add getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so root is the FrameLayout itself.
    // Attaching is deferred to addView below, which is why parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_album_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumConfigBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.rv_connectMode;
      // findChildViewById searches the views beneath rootView. A null return means the id does not
      // occur there and skips to the throw below.
      RecyclerView rvConnectMode = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectMode == null) {
        break missingId;
      }

      id = R.id.rv_uploadCategory;
      RecyclerView rvUploadCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvUploadCategory == null) {
        break missingId;
      }

      id = R.id.rv_uploadMode;
      RecyclerView rvUploadMode = ViewBindings.findChildViewById(rootView, id);
      if (rvUploadMode == null) {
        break missingId;
      }

      id = R.id.rv_uploadSize;
      RecyclerView rvUploadSize = ViewBindings.findChildViewById(rootView, id);
      if (rvUploadSize == null) {
        break missingId;
      }

      // tv_btnConfirm is checked after all four lists, so if both a list and this view are absent,
      // the error names the list.
      id = R.id.tv_btnConfirm;
      AppCompatTextView tvBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_categoryListTitle;
      AppCompatTextView tvCategoryListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryListTitle == null) {
        break missingId;
      }

      id = R.id.tv_connectModeListTitle;
      AppCompatTextView tvConnectModeListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectModeListTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two RecyclerViews or two text
      // views would still compile but bind the wrong view to a field.
      return new FragmentAlbumConfigBinding((FrameLayout) rootView, rvConnectMode, rvUploadCategory,
          rvUploadMode, rvUploadSize, tvBtnConfirm, tvCategoryListTitle, tvConnectModeListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
