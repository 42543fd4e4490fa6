/*
 * Wraps the view tree of R.layout.fragment_live in an object that holds a typed reference to the
 * root RelativeLayout and to each listed descendant view, including a nested binding for an
 * included tip layout. Control flows one way: either inflate overload inflates the layout and
 * hands the resulting root to bind, and bind looks up every required child and then calls the
 * private constructor, which only stores the references. A caller who already has an inflated root
 * can call bind directly. Because the constructor is private and bind builds an instance only
 * after every lookup succeeds, an existing instance never holds a null view. A missing view
 * instead ends bind with a NullPointerException naming the absent id.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Implements ViewBinding, so generic code that only knows the interface can still reach the root
 * through getRoot.
 */
public final class FragmentLiveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its static type is RelativeLayout because bind
   * casts the supplied root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoMoveTextView amtvAlbumName;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBtnAdd;

  @NonNull
  public final AppCompatImageView ivLiveBg;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayoutCompat llAlbumInfo;

  @NonNull
  public final LinearLayout rlLiveToolbar;

  @NonNull
  public final TabLayout tlUploadTab;

  @NonNull
  public final TextView tvBatchUpload;

  @NonNull
  public final AppCompatTextView tvCameraStatus;

  @NonNull
  public final TextView tvCancelBatch;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final TextView tvConnectHelp;

  @NonNull
  public final AppCompatTextView tvFtpInfo;

  @NonNull
  public final TextView tvSpecifyUpload;

  @NonNull
  public final AppCompatTextView tvUploadMode;

  @NonNull
  public final TextView tvUploadSelect;

  @NonNull
  public final AppCompatTextView tvUploadSize;

  @NonNull
  public final AppCompatTextView tvUsbStatus;

  @NonNull
  public final AppCompatTextView tvUsedCapacity;

  @NonNull
  public final AppCompatTextView tvUserInfo;

  @NonNull
  public final LinearLayout viewBatchOperate;

  @NonNull
  public final LinearLayout viewBottom;

  /**
   * Holds a nested binding rather than a plain View: bind finds the included view by id and wraps
   * it with LayoutFtpConnectTipBinding.bind, so that layout's children are reached through this
   * object's own fields.
   */
  @NonNull
  public final LayoutFtpConnectTipBinding viewFtpConnect;

  @NonNull
  public final LinearLayout viewUpload;

  @NonNull
  public final NonSwipeableViewPager vpUploadPager;

  @NonNull
  public final XUILinearLayout xllAlbumConfigContainer;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null; the argument order must match the call in bind exactly, since many parameters share a
   * type and a swapped pair would still compile.
   */
  private FragmentLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoMoveTextView amtvAlbumName, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBtnAdd, @NonNull AppCompatImageView ivLiveBg,
      @NonNull ImageView ivMore, @NonNull AppCompatImageView ivNext, @NonNull ImageView ivShare,
      @NonNull LinearLayoutCompat llAlbumInfo, @NonNull LinearLayout rlLiveToolbar,
      @NonNull TabLayout tlUploadTab, @NonNull TextView tvBatchUpload,
      @NonNull AppCompatTextView tvCameraStatus, @NonNull TextView tvCancelBatch,
      @NonNull AppCompatTextView tvCategoryName, @NonNull TextView tvConnectHelp,
      @NonNull AppCompatTextView tvFtpInfo, @NonNull TextView tvSpecifyUpload,
      @NonNull AppCompatTextView tvUploadMode, @NonNull TextView tvUploadSelect,
      @NonNull AppCompatTextView tvUploadSize, @NonNull AppCompatTextView tvUsbStatus,
      @NonNull AppCompatTextView tvUsedCapacity, @NonNull AppCompatTextView tvUserInfo,
      @NonNull LinearLayout viewBatchOperate, @NonNull LinearLayout viewBottom,
      @NonNull LayoutFtpConnectTipBinding viewFtpConnect, @NonNull LinearLayout viewUpload,
      @NonNull NonSwipeableViewPager vpUploadPager,
      @NonNull XUILinearLayout xllAlbumConfigContainer) {
    this.rootView = rootView;
    this.amtvAlbumName = amtvAlbumName;
    this.ivBack = ivBack;
    this.ivBtnAdd = ivBtnAdd;
    this.ivLiveBg = ivLiveBg;
    this.ivMore = ivMore;
    this.ivNext = ivNext;
    this.ivShare = ivShare;
    this.llAlbumInfo = llAlbumInfo;
    this.rlLiveToolbar = rlLiveToolbar;
    this.tlUploadTab = tlUploadTab;
    this.tvBatchUpload = tvBatchUpload;
    this.tvCameraStatus = tvCameraStatus;
    this.tvCancelBatch = tvCancelBatch;
    this.tvCategoryName = tvCategoryName;
    this.tvConnectHelp = tvConnectHelp;
    this.tvFtpInfo = tvFtpInfo;
    this.tvSpecifyUpload = tvSpecifyUpload;
    this.tvUploadMode = tvUploadMode;
    this.tvUploadSelect = tvUploadSelect;
    this.tvUploadSize = tvUploadSize;
    this.tvUsbStatus = tvUsbStatus;
    this.tvUsedCapacity = tvUsedCapacity;
    this.tvUserInfo = tvUserInfo;
    this.viewBatchOperate = viewBatchOperate;
    this.viewBottom = viewBottom;
    this.viewFtpConnect = viewFtpConnect;
    this.viewUpload = viewUpload;
    this.vpUploadPager = vpUploadPager;
    this.xllAlbumConfigContainer = xllAlbumConfigContainer;
  }

  /**
   * Returns the same root object that bind received, typed as RelativeLayout through a covariant
   * override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is detached and
   * its layout params are not built for any container.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params suited to it, but always passes false
    // for attaching; attaching is done separately below so that bind always receives this layout's
    // own root, whereas inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object refers to the same views that now
    // sit inside parent.
    return bind(root);
  }

  /**
   * Accepts any already-inflated root, whether produced by inflate above or elsewhere; the root
   * must be a RelativeLayout, or the cast at the end throws ClassCastException after all lookups
   * have passed.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each lookup below sets id first and breaks out of this block on null; reaching the return
    // inside the block means every view was found. Lookups run in a fixed order and stop at the
    // first miss, so only one missing id is reported even if several are absent.
    missingId: {
      // Example: if amtv_albumName is present but iv_back is not, this check passes, id is then
      // set to R.id.iv_back, that lookup returns null, and the error message names iv_back.
      id = R.id.amtv_albumName;
      AutoMoveTextView amtvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (amtvAlbumName == null) {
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
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_next;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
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
      AppCompatTextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      id = R.id.tv_cancel_batch;
      TextView tvCancelBatch = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelBatch == null) {
        break missingId;
      }

      id = R.id.tv_categoryName;
      AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tv_connect_help;
      TextView tvConnectHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectHelp == null) {
        break missingId;
      }

      id = R.id.tv_ftpInfo;
      AppCompatTextView tvFtpInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpInfo == null) {
        break missingId;
      }

      id = R.id.tv_specify_upload;
      TextView tvSpecifyUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecifyUpload == null) {
        break missingId;
      }

      id = R.id.tv_uploadMode;
      AppCompatTextView tvUploadMode = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadMode == null) {
        break missingId;
      }

      id = R.id.tv_upload_select;
      TextView tvUploadSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSelect == null) {
        break missingId;
      }

      id = R.id.tv_uploadSize;
      AppCompatTextView tvUploadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSize == null) {
        break missingId;
      }

      id = R.id.tv_usbStatus;
      AppCompatTextView tvUsbStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUsbStatus == null) {
        break missingId;
      }

      id = R.id.tv_usedCapacity;
      AppCompatTextView tvUsedCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedCapacity == null) {
        break missingId;
      }

      id = R.id.tv_userInfo;
      AppCompatTextView tvUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfo == null) {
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

      id = R.id.view_ftp_connect;
      View viewFtpConnect = ViewBindings.findChildViewById(rootView, id);
      if (viewFtpConnect == null) {
        break missingId;
      }
      // If LayoutFtpConnectTipBinding.bind throws, the exception propagates out of this bind
      // before any FragmentLiveBinding is built and before the remaining lookups run.
      LayoutFtpConnectTipBinding binding_viewFtpConnect = LayoutFtpConnectTipBinding.bind(viewFtpConnect);

      id = R.id.view_upload;
      LinearLayout viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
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

      // Reached only when no lookup broke out; the raw root is cast to RelativeLayout here, and
      // the nested binding, not the raw included view, is passed for viewFtpConnect.
      return new FragmentLiveBinding((RelativeLayout) rootView, amtvAlbumName, ivBack, ivBtnAdd,
          ivLiveBg, ivMore, ivNext, ivShare, llAlbumInfo, rlLiveToolbar, tlUploadTab, tvBatchUpload,
          tvCameraStatus, tvCancelBatch, tvCategoryName, tvConnectHelp, tvFtpInfo, tvSpecifyUpload,
          tvUploadMode, tvUploadSelect, tvUploadSize, tvUsbStatus, tvUsedCapacity, tvUserInfo,
          viewBatchOperate, viewBottom, binding_viewFtpConnect, viewUpload, vpUploadPager,
          xllAlbumConfigContainer);
    }
    // Turns the failing numeric id into its full resource name through the root's Resources so the
    // message is readable; Resources.getResourceName itself throws if the id is unknown to those
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the mismatch between layout and binding as an exception instead of returning a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
