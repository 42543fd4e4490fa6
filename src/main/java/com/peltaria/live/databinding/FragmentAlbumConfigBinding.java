/*
 * Binds the album configuration layout, R.layout.fragment_album_config, whose root must be a
 * FrameLayout. inflate creates the view tree, and bind resolves fifteen child views by id: a
 * content container, a back image, five RecyclerViews, seven text views and one LinearLayout
 * section. Lookups run one after another and stop at the first id not found, so the holder is
 * built only when the whole layout matches. Once built, the holder's final fields point into the
 * same tree that getRoot returns, so changes made through them show up in that tree.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class FragmentAlbumConfigBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayoutCompat inside the root, found by id like the other views rather than taken from
   * the root itself.
   */
  @NonNull
  public final LinearLayoutCompat contentContainer;

  @NonNull
  public final AppCompatImageView ivBtnBack;

  @NonNull
  public final RecyclerView rvConnectMode;

  @NonNull
  public final RecyclerView rvShootMode;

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

  /**
   * Unlike the other titles this one is a plain TextView, so only TextView methods are available
   * on it without a cast.
   */
  @NonNull
  public final TextView tvPointName;

  @NonNull
  public final AppCompatTextView tvShootModeListTitle;

  @NonNull
  public final AppCompatTextView tvUploadModel;

  @NonNull
  public final AppCompatTextView tvUploadSize;

  @NonNull
  public final LinearLayout viewPoint;

  /**
   * Sixteen arguments in a fixed order; since several share a type, swapping two of the same type
   * would still compile but bind the wrong views, so the order must match the call in bind.
   */
  private FragmentAlbumConfigBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat contentContainer, @NonNull AppCompatImageView ivBtnBack,
      @NonNull RecyclerView rvConnectMode, @NonNull RecyclerView rvShootMode,
      @NonNull RecyclerView rvUploadCategory, @NonNull RecyclerView rvUploadMode,
      @NonNull RecyclerView rvUploadSize, @NonNull AppCompatTextView tvBtnConfirm,
      @NonNull AppCompatTextView tvCategoryListTitle,
      @NonNull AppCompatTextView tvConnectModeListTitle, @NonNull TextView tvPointName,
      @NonNull AppCompatTextView tvShootModeListTitle, @NonNull AppCompatTextView tvUploadModel,
      @NonNull AppCompatTextView tvUploadSize, @NonNull LinearLayout viewPoint) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivBtnBack = ivBtnBack;
    this.rvConnectMode = rvConnectMode;
    this.rvShootMode = rvShootMode;
    this.rvUploadCategory = rvUploadCategory;
    this.rvUploadMode = rvUploadMode;
    this.rvUploadSize = rvUploadSize;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvCategoryListTitle = tvCategoryListTitle;
    this.tvConnectModeListTitle = tvConnectModeListTitle;
    this.tvPointName = tvPointName;
    this.tvShootModeListTitle = tvShootModeListTitle;
    this.tvUploadModel = tvUploadModel;
    this.tvUploadSize = tvUploadSize;
    this.viewPoint = viewPoint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if present, only supplies layout params here; the real attach happens below only
    // when the flag is set, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_album_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumConfigBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    // Breaking out of this label skips the return and leaves id set to the lookup that just
    // failed.
    missingId: {
      id = R.id.content_container;
      LinearLayoutCompat contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_btn_back;
      AppCompatImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      // Ids in this layout mix snake_case and camelCase parts, as in rv_connectMode, so R.id names
      // must be written exactly as they appear in the layout.
      id = R.id.rv_connectMode;
      RecyclerView rvConnectMode = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectMode == null) {
        break missingId;
      }

      id = R.id.rv_shootMode;
      RecyclerView rvShootMode = ViewBindings.findChildViewById(rootView, id);
      if (rvShootMode == null) {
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

      id = R.id.tv_point_name;
      TextView tvPointName = ViewBindings.findChildViewById(rootView, id);
      if (tvPointName == null) {
        break missingId;
      }

      id = R.id.tv_shootModeListTitle;
      AppCompatTextView tvShootModeListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShootModeListTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_model;
      AppCompatTextView tvUploadModel = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadModel == null) {
        break missingId;
      }

      id = R.id.tv_upload_size;
      AppCompatTextView tvUploadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSize == null) {
        break missingId;
      }

      // viewPoint is the last lookup, so a layout missing only this section runs all fifteen
      // lookups and fails on the final one.
      id = R.id.view_point;
      LinearLayout viewPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the layout's root type; the constructor arguments follow the
      // field order declared above.
      return new FragmentAlbumConfigBinding((FrameLayout) rootView, contentContainer, ivBtnBack,
          rvConnectMode, rvShootMode, rvUploadCategory, rvUploadMode, rvUploadSize, tvBtnConfirm,
          tvCategoryListTitle, tvConnectModeListTitle, tvPointName, tvShootModeListTitle,
          tvUploadModel, tvUploadSize, viewPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with content_container present but iv_btn_back absent, id holds
    // R.id.iv_btn_back here and the message names that entry; no later view is checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
