/*
 * Holds typed references to the views of the fragment_live_upload layout, whose root is a
 * RelativeLayout. Two of its entries are holders rather than views: the preview_card and
 * view_ftp_connect children are each passed to their own bind method. As a result, previewCard
 * exposes the DronePreviewCardBinding fields and viewFtpConnect exposes the
 * LayoutFtpConnectTipBinding ones. Both inflate methods end in bind. bind checks every required id
 * in a fixed order and binds each nested holder as it reaches it. It then either builds the
 * immutable holder or throws, naming the first id that is missing.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.ui.components.NonSwipeableViewPager;
import com.peltaria.lib_ui.widget.layout.XUILinearLayout;
import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.live.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLiveUploadBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final XUILinearLayout albumConfigContainer;

  @NonNull
  public final TextView btnBatchUpload;

  @NonNull
  public final TextView btnCancelBatch;

  @NonNull
  public final TextView btnPhoneImport;

  @NonNull
  public final LinearLayoutCompat btnSettings;

  @NonNull
  public final TextView btnUploadSelected;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final NonSwipeableViewPager listPager;

  /**
   * Not a view but the nested holder for the card. Its root view is previewCard.getRoot(), and its
   * children, such as previewSurface, are fields on it.
   */
  @NonNull
  public final DronePreviewCardBinding previewCard;

  @NonNull
  public final XUILinearLayout statusCard;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final AutoMoveTextView tvAlbumName;

  @NonNull
  public final TextView tvConnectionMode;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvPointName;

  @NonNull
  public final TextView tvPresetName;

  @NonNull
  public final TextView tvSdkDetail;

  @NonNull
  public final TextView tvUsedSpace;

  @NonNull
  public final LinearLayout viewBatchActions;

  @NonNull
  public final LinearLayout viewBottom;

  /**
   * Typed as plain View, so only View methods are available without a cast; the same holds for
   * viewConnectionDot.
   */
  @NonNull
  public final View viewCameraDot;

  @NonNull
  public final View viewConnectionDot;

  /**
   * Nested holder built from the view_ftp_connect child by LayoutFtpConnectTipBinding.bind, not
   * the child view itself.
   */
  @NonNull
  public final LayoutFtpConnectTipBinding viewFtpConnect;

  @NonNull
  public final LinearLayout viewUploadActions;

  @NonNull
  public final LinearLayout viewUsedCapacity;

  /**
   * Private; bind is the only caller, and it passes the nested holders in place of the raw
   * preview_card and view_ftp_connect views.
   */
  private FragmentLiveUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull XUILinearLayout albumConfigContainer, @NonNull TextView btnBatchUpload,
      @NonNull TextView btnCancelBatch, @NonNull TextView btnPhoneImport,
      @NonNull LinearLayoutCompat btnSettings, @NonNull TextView btnUploadSelected,
      @NonNull AppCompatImageView ivBack, @NonNull LinearLayout listContainer,
      @NonNull NonSwipeableViewPager listPager, @NonNull DronePreviewCardBinding previewCard,
      @NonNull XUILinearLayout statusCard, @NonNull TabLayout tabs, @NonNull LinearLayout toolbar,
      @NonNull AutoMoveTextView tvAlbumName, @NonNull TextView tvConnectionMode,
      @NonNull TextView tvConnectionStatus, @NonNull TextView tvDeviceName,
      @NonNull TextView tvModeName, @NonNull TextView tvPointName, @NonNull TextView tvPresetName,
      @NonNull TextView tvSdkDetail, @NonNull TextView tvUsedSpace,
      @NonNull LinearLayout viewBatchActions, @NonNull LinearLayout viewBottom,
      @NonNull View viewCameraDot, @NonNull View viewConnectionDot,
      @NonNull LayoutFtpConnectTipBinding viewFtpConnect,
      @NonNull LinearLayout viewUploadActions, @NonNull LinearLayout viewUsedCapacity) {
    this.rootView = rootView;
    this.albumConfigContainer = albumConfigContainer;
    this.btnBatchUpload = btnBatchUpload;
    this.btnCancelBatch = btnCancelBatch;
    this.btnPhoneImport = btnPhoneImport;
    this.btnSettings = btnSettings;
    this.btnUploadSelected = btnUploadSelected;
    this.ivBack = ivBack;
    this.listContainer = listContainer;
    this.listPager = listPager;
    this.previewCard = previewCard;
    this.statusCard = statusCard;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.tvAlbumName = tvAlbumName;
    this.tvConnectionMode = tvConnectionMode;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvDeviceName = tvDeviceName;
    this.tvModeName = tvModeName;
    this.tvPointName = tvPointName;
    this.tvPresetName = tvPresetName;
    this.tvSdkDetail = tvSdkDetail;
    this.tvUsedSpace = tvUsedSpace;
    this.viewBatchActions = viewBatchActions;
    this.viewBottom = viewBottom;
    this.viewCameraDot = viewCameraDot;
    this.viewConnectionDot = viewConnectionDot;
    this.viewFtpConnect = viewFtpConnect;
    this.viewUploadActions = viewUploadActions;
    this.viewUsedCapacity = viewUsedCapacity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, exactly as the three-argument form does with null and false.
   */
  @NonNull
  public static FragmentLiveUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the result is the layout's own root, which bind later casts
    // to RelativeLayout; a non-null parent only lends its layout params.
    View root = inflater.inflate(R.layout.fragment_live_upload, parent, false);
    // Attaching is done by hand after inflation, and this calls addView on parent, so true must
    // not be combined with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveUploadBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id that failed.
    int id;
    // A break from any lookup leaves this block before the return and lands on the throw below.
    // The order matters: the first absent id in this sequence is the one reported, even if later
    // ones are also absent.
    missingId: {
      id = R.id.album_config_container;
      XUILinearLayout albumConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (albumConfigContainer == null) {
        break missingId;
      }

      id = R.id.btn_batch_upload;
      TextView btnBatchUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchUpload == null) {
        break missingId;
      }

      id = R.id.btn_cancel_batch;
      TextView btnCancelBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelBatch == null) {
        break missingId;
      }

      id = R.id.btn_phone_import;
      TextView btnPhoneImport = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneImport == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      LinearLayoutCompat btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_upload_selected;
      TextView btnUploadSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadSelected == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.list_pager;
      NonSwipeableViewPager listPager = ViewBindings.findChildViewById(rootView, id);
      if (listPager == null) {
        break missingId;
      }

      id = R.id.preview_card;
      // Looked up as a plain View because it is only used as the root of the nested holder; the
      // cast inside DronePreviewCardBinding.bind requires it to be a FrameLayout.
      View previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups. If the card lacks one of its own
      // children, the nested NullPointerException naming that child escapes from here, and no
      // outer id after this point is checked. For example, a layout missing both tv_preview_focus
      // inside the card and tv_device_name outside it reports tv_preview_focus.
      DronePreviewCardBinding binding_previewCard = DronePreviewCardBinding.bind(previewCard);

      id = R.id.status_card;
      XUILinearLayout statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      AutoMoveTextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tv_connection_mode;
      TextView tvConnectionMode = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionMode == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_mode_name;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tv_point_name;
      TextView tvPointName = ViewBindings.findChildViewById(rootView, id);
      if (tvPointName == null) {
        break missingId;
      }

      id = R.id.tv_preset_name;
      TextView tvPresetName = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetName == null) {
        break missingId;
      }

      id = R.id.tv_sdk_detail;
      TextView tvSdkDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSdkDetail == null) {
        break missingId;
      }

      id = R.id.tv_used_space;
      TextView tvUsedSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedSpace == null) {
        break missingId;
      }

      id = R.id.view_batch_actions;
      LinearLayout viewBatchActions = ViewBindings.findChildViewById(rootView, id);
      if (viewBatchActions == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      LinearLayout viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_camera_dot;
      View viewCameraDot = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraDot == null) {
        break missingId;
      }

      id = R.id.view_connection_dot;
      View viewConnectionDot = ViewBindings.findChildViewById(rootView, id);
      if (viewConnectionDot == null) {
        break missingId;
      }

      id = R.id.view_ftp_connect;
      View viewFtpConnect = ViewBindings.findChildViewById(rootView, id);
      if (viewFtpConnect == null) {
        break missingId;
      }
      // Whatever LayoutFtpConnectTipBinding.bind does with this child happens before
      // view_upload_actions and view_used_capacity are looked up. An exception from it therefore
      // escapes before those two ids are checked.
      LayoutFtpConnectTipBinding binding_viewFtpConnect = LayoutFtpConnectTipBinding.bind(viewFtpConnect);

      id = R.id.view_upload_actions;
      LinearLayout viewUploadActions = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadActions == null) {
        break missingId;
      }

      id = R.id.view_used_capacity;
      LinearLayout viewUsedCapacity = ViewBindings.findChildViewById(rootView, id);
      if (viewUsedCapacity == null) {
        break missingId;
      }

      // Reached only after all 29 ids were found and both nested holders were built. The root must
      // be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentLiveUploadBinding((RelativeLayout) rootView, albumConfigContainer,
          btnBatchUpload, btnCancelBatch, btnPhoneImport, btnSettings, btnUploadSelected, ivBack,
          listContainer, listPager, binding_previewCard, statusCard, tabs, toolbar, tvAlbumName,
          tvConnectionMode, tvConnectionStatus, tvDeviceName, tvModeName, tvPointName,
          tvPresetName, tvSdkDetail, tvUsedSpace, viewBatchActions, viewBottom, viewCameraDot,
          viewConnectionDot, binding_viewFtpConnect, viewUploadActions, viewUsedCapacity);
    }
    // The message carries the resource entry name rather than the integer id. Because this is the
    // same exception type the preview card's own bind throws, a caller sees a NullPointerException
    // whether an outer view or a card child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
