/*
 * Binds the fragment_snapshot_live_config layout to typed fields, so callers reach its views
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up each required child by id in a fixed order and builds the immutable binding only when
 * every lookup succeeds. Otherwise it throws, naming the first id it could not find. After
 * construction the binding only holds references and keeps no other state.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;
import com.peltaria.live.R;

/**
 * Every public field is final and set once in the constructor, so after bind returns each one
 * refers to a view found under the same root.
 */
public final class FragmentSnapshotLiveConfigBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to FrameLayout so
   * callers get the concrete root without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat contentContainer;

  @NonNull
  public final RecyclerView rvConnectMode;

  @NonNull
  public final RecyclerView rvPosition;

  @NonNull
  public final RecyclerView rvShootMode;

  @NonNull
  public final RecyclerView rvUploadMode;

  @NonNull
  public final RecyclerView rvUploadSize;

  @NonNull
  public final SwitchButton sbFaceRecognition;

  @NonNull
  public final AppCompatTextView tvBtnBack;

  @NonNull
  public final AppCompatTextView tvBtnConfirm;

  @NonNull
  public final AppCompatTextView tvConnectModeListTitle;

  @NonNull
  public final AppCompatTextView tvConnectModeListTitleSetting;

  @NonNull
  public final AppCompatTextView tvPosition;

  @NonNull
  public final AppCompatTextView tvPositionSetting;

  @NonNull
  public final AppCompatTextView tvShootModeListTitle;

  @NonNull
  public final AppCompatTextView tvUploadModel;

  @NonNull
  public final AppCompatTextView tvUploadSize;

  @NonNull
  public final LinearLayout viewFaceRecognition;

  /**
   * Private, so bind is the only way to build a binding, and bind has already rejected every null
   * before this runs; the constructor itself only stores references.
   */
  private FragmentSnapshotLiveConfigBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat contentContainer, @NonNull RecyclerView rvConnectMode,
      @NonNull RecyclerView rvPosition, @NonNull RecyclerView rvShootMode,
      @NonNull RecyclerView rvUploadMode, @NonNull RecyclerView rvUploadSize,
      @NonNull SwitchButton sbFaceRecognition, @NonNull AppCompatTextView tvBtnBack,
      @NonNull AppCompatTextView tvBtnConfirm, @NonNull AppCompatTextView tvConnectModeListTitle,
      @NonNull AppCompatTextView tvConnectModeListTitleSetting, @NonNull AppCompatTextView tvPosition,
      @NonNull AppCompatTextView tvPositionSetting, @NonNull AppCompatTextView tvShootModeListTitle,
      @NonNull AppCompatTextView tvUploadModel, @NonNull AppCompatTextView tvUploadSize,
      @NonNull LinearLayout viewFaceRecognition) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rvConnectMode = rvConnectMode;
    this.rvPosition = rvPosition;
    this.rvShootMode = rvShootMode;
    this.rvUploadMode = rvUploadMode;
    this.rvUploadSize = rvUploadSize;
    this.sbFaceRecognition = sbFaceRecognition;
    this.tvBtnBack = tvBtnBack;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvConnectModeListTitle = tvConnectModeListTitle;
    this.tvConnectModeListTitleSetting = tvConnectModeListTitleSetting;
    this.tvPosition = tvPosition;
    this.tvPositionSetting = tvPositionSetting;
    this.tvShootModeListTitle = tvShootModeListTitle;
    this.tvUploadModel = tvUploadModel;
    this.tvUploadSize = tvUploadSize;
    this.viewFaceRecognition = viewFaceRecognition;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSnapshotLiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // element's layout_ attributes give no layout params until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSnapshotLiveConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params come from the root's layout_ attributes;
    // attaching is done separately below, so the returned root is always the inflated view rather
    // than the parent, which inflate with attach true would return.
    View root = inflater.inflate(R.layout.fragment_snapshot_live_config, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly and
    // a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups use ViewBindings.findChildViewById over rootView's descendants, and each result is
   * assigned to a concrete type, so a view with the right id but another class throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FragmentSnapshotLiveConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_container;
      LinearLayoutCompat contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.rv_connectMode;
      RecyclerView rvConnectMode = ViewBindings.findChildViewById(rootView, id);
      if (rvConnectMode == null) {
        break missingId;
      }

      // Example: if content_container and rv_connectMode resolve but rv_position does not, the
      // break leaves id equal to R.id.rv_position, the exception names that entry, and
      // rv_shootMode and later ids are never looked up.
      id = R.id.rv_position;
      RecyclerView rvPosition = ViewBindings.findChildViewById(rootView, id);
      if (rvPosition == null) {
        break missingId;
      }

      id = R.id.rv_shootMode;
      RecyclerView rvShootMode = ViewBindings.findChildViewById(rootView, id);
      if (rvShootMode == null) {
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

      id = R.id.sb_face_recognition;
      SwitchButton sbFaceRecognition = ViewBindings.findChildViewById(rootView, id);
      if (sbFaceRecognition == null) {
        break missingId;
      }

      id = R.id.tv_btn_back;
      AppCompatTextView tvBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnBack == null) {
        break missingId;
      }

      id = R.id.tv_btnConfirm;
      AppCompatTextView tvBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_connectModeListTitle;
      AppCompatTextView tvConnectModeListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectModeListTitle == null) {
        break missingId;
      }

      id = R.id.tv_connectModeListTitle_setting;
      AppCompatTextView tvConnectModeListTitleSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectModeListTitleSetting == null) {
        break missingId;
      }

      id = R.id.tv_position;
      AppCompatTextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tv_position_setting;
      AppCompatTextView tvPositionSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPositionSetting == null) {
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

      id = R.id.view_face_recognition;
      LinearLayout viewFaceRecognition = ViewBindings.findChildViewById(rootView, id);
      if (viewFaceRecognition == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast requires the layout's root element to be
      // a FrameLayout, otherwise ClassCastException is thrown here even though every child was
      // found.
      return new FragmentSnapshotLiveConfigBinding((FrameLayout) rootView, contentContainer,
          rvConnectMode, rvPosition, rvShootMode, rvUploadMode, rvUploadSize, sbFaceRecognition,
          tvBtnBack, tvBtnConfirm, tvConnectModeListTitle, tvConnectModeListTitleSetting,
          tvPosition, tvPositionSetting, tvShootModeListTitle, tvUploadModel, tvUploadSize,
          viewFaceRecognition);
    }
    // getResourceName turns the int id into its package:type/entry name, for example ending in
    // id/rv_position, so the message names the view as the layout does rather than as a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object, which
    // the @NonNull fields rely on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
