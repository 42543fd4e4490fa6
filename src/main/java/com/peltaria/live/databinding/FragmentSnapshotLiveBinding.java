/*
 * Binds the fragment_snapshot_live layout's views to typed final fields, so callers can reach each
 * child without repeated lookups. The inflate overloads always inflate detached, optionally add
 * the root to the parent, and then hand it to bind. bind looks up every child id in a fixed order,
 * stops at the first absent one and throws with its resource name; otherwise it builds the
 * instance through the private constructor. The view_ftp_connect subtree is wrapped in its own
 * LayoutFtpConnectTipBinding rather than kept as a raw view. An instance holds nothing beyond
 * these references.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.ui.components.NonSwipeableViewPager;
import com.peltaria.lib_ui.widget.layout.XUILinearLayout;
import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.live.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Every public field is assigned once in the constructor and never changes, so a binding stays
 * tied to the one view tree it was built from.
 */
public final class FragmentSnapshotLiveBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to RelativeLayout; a root of any other type makes bind
   * fail with ClassCastException after all lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvAlbumName;

  @NonNull
  public final FrameLayout dronePreviewContainer;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBtnAdd;

  @NonNull
  public final AppCompatImageView ivLiveBg;

  /**
   * Typed as LinearLayoutCompat, so ImageView methods are not available on it; treat it as a
   * container.
   */
  @NonNull
  public final LinearLayoutCompat ivMore;

  @NonNull
  public final ImageView ivPrinterStatus;

  @NonNull
  public final LinearLayoutCompat llAlbumInfo;

  /**
   * Typed as a plain LinearLayout, so RelativeLayout rules cannot be applied to its children.
   */
  @NonNull
  public final LinearLayout rlLiveToolbar;

  @NonNull
  public final TabLayout tlUploadTab;

  @NonNull
  public final TextView tvBatchUpload;

  @NonNull
  public final TextView tvCameraStatus;

  @NonNull
  public final TextView tvCameraStatusDetail;

  @NonNull
  public final TextView tvCancelBatch;

  @NonNull
  public final TextView tvConnectMode;

  @NonNull
  public final AppCompatTextView tvFtpInfo;

  @NonNull
  public final TextView tvPhoneImport;

  @NonNull
  public final TextView tvPrinterAutoTag;

  @NonNull
  public final TextView tvPrinterName;

  @NonNull
  public final TextView tvPrinterStatus;

  @NonNull
  public final TextView tvSnapshotMode;

  @NonNull
  public final TextView tvSnapshotPosition;

  @NonNull
  public final TextView tvSnapshotPreset;

  @NonNull
  public final TextView tvSnapshotRunning;

  @NonNull
  public final TextView tvUploadSelect;

  @NonNull
  public final TextView tvUsbStatus;

  @NonNull
  public final TextView tvUsedCapacity;

  @NonNull
  public final LinearLayout viewActionPrint;

  @NonNull
  public final LinearLayout viewBatchOperate;

  @NonNull
  public final LinearLayout viewBottom;

  /**
   * Plain View with no subtype, so only generic View calls such as background or visibility
   * changes apply to it.
   */
  @NonNull
  public final View viewCameraDot;

  @NonNull
  public final View viewConnectDot;

  /**
   * A nested binding whose root is the view found under R.id.view_ftp_connect; its children are
   * reached through this object's own fields, not through this class.
   */
  @NonNull
  public final LayoutFtpConnectTipBinding viewFtpConnect;

  @NonNull
  public final LinearLayout viewUpload;

  @NonNull
  public final LinearLayout viewUsedCapacity;

  @NonNull
  public final NonSwipeableViewPager vpUploadPager;

  /**
   * Unlike xllStatusContainer below, this one is the library XUILinearLayout type, so
   * library-specific calls work only on this container.
   */
  @NonNull
  public final XUILinearLayout xllAlbumConfigContainer;

  @NonNull
  public final LinearLayout xllStatusContainer;

  /**
   * Private, so bind is the only way to build an instance; because bind checks every lookup for
   * null first, no field here is ever null.
   */
  private FragmentSnapshotLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoMoveTextView amtvAlbumName, @NonNull FrameLayout dronePreviewContainer,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivBtnAdd,
      @NonNull AppCompatImageView ivLiveBg, @NonNull LinearLayoutCompat ivMore,
      @NonNull ImageView ivPrinterStatus, @NonNull LinearLayoutCompat llAlbumInfo,
      @NonNull LinearLayout rlLiveToolbar, @NonNull TabLayout tlUploadTab,
      @NonNull TextView tvBatchUpload, @NonNull TextView tvCameraStatus,
      @NonNull TextView tvCameraStatusDetail, @NonNull TextView tvCancelBatch,
      @NonNull TextView tvConnectMode, @NonNull AppCompatTextView tvFtpInfo,
      @NonNull TextView tvPhoneImport, @NonNull TextView tvPrinterAutoTag,
      @NonNull TextView tvPrinterName, @NonNull TextView tvPrinterStatus,
      @NonNull TextView tvSnapshotMode, @NonNull TextView tvSnapshotPosition,
      @NonNull TextView tvSnapshotPreset, @NonNull TextView tvSnapshotRunning,
      @NonNull TextView tvUploadSelect, @NonNull TextView tvUsbStatus,
      @NonNull TextView tvUsedCapacity, @NonNull LinearLayout viewActionPrint,
      @NonNull LinearLayout viewBatchOperate, @NonNull LinearLayout viewBottom,
      @NonNull View viewCameraDot, @NonNull View viewConnectDot,
      @NonNull LayoutFtpConnectTipBinding viewFtpConnect, @NonNull LinearLayout viewUpload,
      @NonNull LinearLayout viewUsedCapacity, @NonNull NonSwipeableViewPager vpUploadPager,
      @NonNull XUILinearLayout xllAlbumConfigContainer, @NonNull LinearLayout xllStatusContainer) {
    this.rootView = rootView;
    this.amtvAlbumName = amtvAlbumName;
    this.dronePreviewContainer = dronePreviewContainer;
    this.ivBack = ivBack;
    this.ivBtnAdd = ivBtnAdd;
    this.ivLiveBg = ivLiveBg;
    this.ivMore = ivMore;
    this.ivPrinterStatus = ivPrinterStatus;
    this.llAlbumInfo = llAlbumInfo;
    this.rlLiveToolbar = rlLiveToolbar;
    this.tlUploadTab = tlUploadTab;
    this.tvBatchUpload = tvBatchUpload;
    this.tvCameraStatus = tvCameraStatus;
    this.tvCameraStatusDetail = tvCameraStatusDetail;
    this.tvCancelBatch = tvCancelBatch;
    this.tvConnectMode = tvConnectMode;
    this.tvFtpInfo = tvFtpInfo;
    this.tvPhoneImport = tvPhoneImport;
    this.tvPrinterAutoTag = tvPrinterAutoTag;
    this.tvPrinterName = tvPrinterName;
    this.tvPrinterStatus = tvPrinterStatus;
    this.tvSnapshotMode = tvSnapshotMode;
    this.tvSnapshotPosition = tvSnapshotPosition;
    this.tvSnapshotPreset = tvSnapshotPreset;
    this.tvSnapshotRunning = tvSnapshotRunning;
    this.tvUploadSelect = tvUploadSelect;
    this.tvUsbStatus = tvUsbStatus;
    this.tvUsedCapacity = tvUsedCapacity;
    this.viewActionPrint = viewActionPrint;
    this.viewBatchOperate = viewBatchOperate;
    this.viewBottom = viewBottom;
    this.viewCameraDot = viewCameraDot;
    this.viewConnectDot = viewConnectDot;
    this.viewFtpConnect = viewFtpConnect;
    this.viewUpload = viewUpload;
    this.viewUsedCapacity = viewUsedCapacity;
    this.vpUploadPager = vpUploadPager;
    this.xllAlbumConfigContainer = xllAlbumConfigContainer;
    this.xllStatusContainer = xllStatusContainer;
  }

  /**
   * Returns the same view that was passed to bind, already attached to the parent when inflate was
   * called with attachToParent true.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the root's layout_ attributes against a parent,
   * and the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentSnapshotLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent lets the inflater build layout params that fit it, while attachToParent
   * decides whether the root is actually added.
   */
  @NonNull
  public static FragmentSnapshotLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater returns the layout root rather than the
    // parent; attaching happens by hand below.
    View root = inflater.inflate(R.layout.fragment_snapshot_live, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView is invoked on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run against the freshly inflated root, so a missing id surfaces here as bind's
    // exception.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, provided that view is a RelativeLayout containing
   * every required id.
   */
  @NonNull
  public static FragmentSnapshotLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // A break leaves this block with id still holding the lookup that failed, and the only way out
    // without a break is the return at its end, so the code after the block runs only for a
    // missing view.
    missingId: {
      id = R.id.amtv_albumName;
      // The generic return type is cast at this assignment, so a view that exists under this id
      // but has another class throws ClassCastException rather than taking the missing-id path.
      AutoMoveTextView amtvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (amtvAlbumName == null) {
        break missingId;
      }

      // Checks run in this order and stop at the first failure; if both iv_back and tv_usbStatus
      // were absent, only iv_back would be named in the message.
      id = R.id.drone_preview_container;
      FrameLayout dronePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (dronePreviewContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_btnAdd;
      AppCompatImageView ivBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnAdd == null) {
        break missingId;
      }

      id = R.id.iv_liveBg;
      AppCompatImageView ivLiveBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveBg == null) {
        break missingId;
      }

      id = R.id.iv_more;
      LinearLayoutCompat ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_printer_status;
      ImageView ivPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinterStatus == null) {
        break missingId;
      }

      id = R.id.ll_albumInfo;
      LinearLayoutCompat llAlbumInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAlbumInfo == null) {
        break missingId;
      }

      id = R.id.rl_liveToolbar;
      LinearLayout rlLiveToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveToolbar == null) {
        break missingId;
      }

      id = R.id.tl_uploadTab;
      TabLayout tlUploadTab = ViewBindings.findChildViewById(rootView, id);
      if (tlUploadTab == null) {
        break missingId;
      }

      id = R.id.tv_batch_upload;
      TextView tvBatchUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchUpload == null) {
        break missingId;
      }

      id = R.id.tv_cameraStatus;
      TextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      id = R.id.tv_camera_status_detail;
      TextView tvCameraStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatusDetail == null) {
        break missingId;
      }

      id = R.id.tv_cancel_batch;
      TextView tvCancelBatch = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBatch == null) {
        break missingId;
      }

      id = R.id.tv_connect_mode;
      TextView tvConnectMode = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectMode == null) {
        break missingId;
      }

      id = R.id.tv_ftpInfo;
      AppCompatTextView tvFtpInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpInfo == null) {
        break missingId;
      }

      id = R.id.tv_phone_import;
      TextView tvPhoneImport = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneImport == null) {
        break missingId;
      }

      id = R.id.tv_printer_auto_tag;
      TextView tvPrinterAutoTag = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterAutoTag == null) {
        break missingId;
      }

      id = R.id.tv_printer_name;
      TextView tvPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterName == null) {
        break missingId;
      }

      id = R.id.tv_printer_status;
      TextView tvPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterStatus == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_mode;
      TextView tvSnapshotMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotMode == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_position;
      TextView tvSnapshotPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotPosition == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_preset;
      TextView tvSnapshotPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotPreset == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_running;
      TextView tvSnapshotRunning = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotRunning == null) {
        break missingId;
      }

      id = R.id.tv_upload_select;
      TextView tvUploadSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSelect == null) {
        break missingId;
      }

      id = R.id.tv_usbStatus;
      TextView tvUsbStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbStatus == null) {
        break missingId;
      }

      id = R.id.tv_usedCapacity;
      TextView tvUsedCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedCapacity == null) {
        break missingId;
      }

      id = R.id.view_action_print;
      LinearLayout viewActionPrint = ViewBindings.findChildViewById(rootView, id);
      if (viewActionPrint == null) {
        break missingId;
      }

      id = R.id.view_batch_operate;
      LinearLayout viewBatchOperate = ViewBindings.findChildViewById(rootView, id);
      if (viewBatchOperate == null) {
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

      id = R.id.view_connect_dot;
      View viewConnectDot = ViewBindings.findChildViewById(rootView, id);
      if (viewConnectDot == null) {
        break missingId;
      }

      // Looked up as a plain View because its children are bound by the nested binding type, not
      // by this class.
      id = R.id.view_ftp_connect;
      View viewFtpConnect = ViewBindings.findChildViewById(rootView, id);
      if (viewFtpConnect == null) {
        break missingId;
      }
      // This call runs only once the lookup above has passed. Whatever
      // LayoutFtpConnectTipBinding.bind throws is not caught here, so it escapes directly rather
      // than through the missing-id message below.
      LayoutFtpConnectTipBinding binding_viewFtpConnect = LayoutFtpConnectTipBinding.bind(viewFtpConnect);

      id = R.id.view_upload;
      LinearLayout viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      id = R.id.view_usedCapacity;
      LinearLayout viewUsedCapacity = ViewBindings.findChildViewById(rootView, id);
      if (viewUsedCapacity == null) {
        break missingId;
      }

      id = R.id.vp_uploadPager;
      NonSwipeableViewPager vpUploadPager = ViewBindings.findChildViewById(rootView, id);
      if (vpUploadPager == null) {
        break missingId;
      }

      id = R.id.xll_albumConfigContainer;
      XUILinearLayout xllAlbumConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (xllAlbumConfigContainer == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every field has a non-null view and the
      // constructor call cannot fail on nulls.
      id = R.id.xll_status_container;
      LinearLayout xllStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (xllStatusContainer == null) {
        break missingId;
      }

      // The root cast comes only after every child is found, so a wrong root type is reported
      // after, not before, the missing-view checks.
      return new FragmentSnapshotLiveBinding((RelativeLayout) rootView, amtvAlbumName,
          dronePreviewContainer, ivBack, ivBtnAdd, ivLiveBg, ivMore, ivPrinterStatus, llAlbumInfo,
          rlLiveToolbar, tlUploadTab, tvBatchUpload, tvCameraStatus, tvCameraStatusDetail,
          tvCancelBatch, tvConnectMode, tvFtpInfo, tvPhoneImport, tvPrinterAutoTag, tvPrinterName,
          tvPrinterStatus, tvSnapshotMode, tvSnapshotPosition, tvSnapshotPreset, tvSnapshotRunning,
          tvUploadSelect, tvUsbStatus, tvUsedCapacity, viewActionPrint, viewBatchOperate, viewBottom,
          viewCameraDot, viewConnectDot, binding_viewFtpConnect, viewUpload, viewUsedCapacity,
          vpUploadPager, xllAlbumConfigContainer, xllStatusContainer);
    }
    // getResourceName turns the int id into the package:type/entry form, so a missing iv_back
    // reads as package:id/iv_back; an id unknown to these resources would throw
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of inflate or bind without any declared throws; the message
    // is the fixed prefix joined to the resource name from above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
