/*
 * Binds the views of the fragment_live layout to typed fields, so callers reach each child widget
 * without their own findViewById calls. Both inflate methods build the view tree and end in bind,
 * and a root inflated elsewhere can also go straight to bind. bind looks up every child id in a
 * fixed order inside a labeled block. The first id that cannot be found ends the lookups and is
 * reported by resource name in a NullPointerException. The constructor runs only when all lookups
 * succeed, so an instance never holds a null view.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.ui.components.NonSwipeableViewPager;
import com.peltaria.lib_common.ui.components.materialarcmenu.ArcMenu;
import com.peltaria.lib_ui.widget.layout.XUILinearLayout;
import com.peltaria.lib_ui.widget.shadow.ShadowButton;
import com.peltaria.lib_ui.widget.textview.AutoMoveTextView;
import com.peltaria.picturelive.R;
import com.peltaria.live.ui.widget.SimpleBanner;
import com.google.android.material.tabs.TabLayout;

/**
 * Immutable holder: every field is final and set once by the private constructor, which only bind
 * calls.
 */
public final class FragmentLiveBinding implements ViewBinding {
  /**
   * The layout's top view, cast to RelativeLayout in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is filled from a successful lookup in bind, so none is null even though
   * the lookups themselves return nullable results.
   */
  @NonNull
  public final ArcMenu amUploadMenu;

  @NonNull
  public final AutoMoveTextView amtvAlbumName;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBtnAdd;

  @NonNull
  public final AppCompatImageView ivLiveBg;

  @NonNull
  public final LinearLayoutCompat llAlbumInfo;

  @NonNull
  public final RelativeLayout rlLiveToolbar;

  @NonNull
  public final ShadowButton sbBtnUploadAll;

  @NonNull
  public final ShadowButton sbBtnUploadToday;

  @NonNull
  public final SimpleBanner sibFtpUserGuide;

  @NonNull
  public final TabLayout tlUploadTab;

  @NonNull
  public final AppCompatTextView tvCameraStatus;

  @NonNull
  public final AppCompatTextView tvCardSlot;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final AppCompatTextView tvFtpInfo;

  @NonNull
  public final AppCompatTextView tvUploadMode;

  @NonNull
  public final AppCompatTextView tvUploadSize;

  @NonNull
  public final AppCompatTextView tvUsbStatus;

  @NonNull
  public final AppCompatTextView tvUsedCapacity;

  @NonNull
  public final AppCompatTextView tvUserInfo;

  @NonNull
  public final NonSwipeableViewPager vpUploadPager;

  @NonNull
  public final XUILinearLayout xllAlbumConfigContainer;

  /**
   * Private, so instances come only from bind after every view was found. Many parameters share a
   * type, so a swapped argument in bind would still compile: keep the call's order matched to this
   * list.
   */
  private FragmentLiveBinding(@NonNull RelativeLayout rootView, @NonNull ArcMenu amUploadMenu,
      @NonNull AutoMoveTextView amtvAlbumName, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBtnAdd, @NonNull AppCompatImageView ivLiveBg,
      @NonNull LinearLayoutCompat llAlbumInfo, @NonNull RelativeLayout rlLiveToolbar,
      @NonNull ShadowButton sbBtnUploadAll, @NonNull ShadowButton sbBtnUploadToday,
      @NonNull SimpleBanner sibFtpUserGuide, @NonNull TabLayout tlUploadTab,
      @NonNull AppCompatTextView tvCameraStatus, @NonNull AppCompatTextView tvCardSlot,
      @NonNull AppCompatTextView tvCategoryName, @NonNull AppCompatTextView tvFtpInfo,
      @NonNull AppCompatTextView tvUploadMode, @NonNull AppCompatTextView tvUploadSize,
      @NonNull AppCompatTextView tvUsbStatus, @NonNull AppCompatTextView tvUsedCapacity,
      @NonNull AppCompatTextView tvUserInfo, @NonNull NonSwipeableViewPager vpUploadPager,
      @NonNull XUILinearLayout xllAlbumConfigContainer) {
    this.rootView = rootView;
    this.amUploadMenu = amUploadMenu;
    this.amtvAlbumName = amtvAlbumName;
    this.ivBack = ivBack;
    this.ivBtnAdd = ivBtnAdd;
    this.ivLiveBg = ivLiveBg;
    this.llAlbumInfo = llAlbumInfo;
    this.rlLiveToolbar = rlLiveToolbar;
    this.sbBtnUploadAll = sbBtnUploadAll;
    this.sbBtnUploadToday = sbBtnUploadToday;
    this.sibFtpUserGuide = sibFtpUserGuide;
    this.tlUploadTab = tlUploadTab;
    this.tvCameraStatus = tvCameraStatus;
    this.tvCardSlot = tvCardSlot;
    this.tvCategoryName = tvCategoryName;
    this.tvFtpInfo = tvFtpInfo;
    this.tvUploadMode = tvUploadMode;
    this.tvUploadSize = tvUploadSize;
    this.tvUsbStatus = tvUsbStatus;
    this.tvUsedCapacity = tvUsedCapacity;
    this.tvUserInfo = tvUserInfo;
    this.vpUploadPager = vpUploadPager;
    this.xllAlbumConfigContainer = xllAlbumConfigContainer;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build LayoutParams from, so the root's layout
   * attributes are dropped and the view comes back detached.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets it build LayoutParams for the
    // root from that parent; attaching, if wanted, is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup fails the exception propagates with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout and must contain every id looked up below, or this method
   * throws.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw, with id
    // still holding the id that was not found.
    missingId: {
      id = R.id.am_uploadMenu;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
      // returns null when the id is absent. Its generic result is cast to the declared type on
      // assignment, so a view of another class under this id throws ClassCastException here.
      ArcMenu amUploadMenu = ViewBindings.findChildViewById(rootView, id);
      if (amUploadMenu == null) {
        // Stops at the first missing id; later ids are not checked, so restoring one missing view
        // can expose the next on the following run.
        break missingId;
      }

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

      id = R.id.ll_albumInfo;
      LinearLayoutCompat llAlbumInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAlbumInfo == null) {
        break missingId;
      }

      id = R.id.rl_liveToolbar;
      // rl_liveToolbar is a RelativeLayout nested under the root, not the root itself, so it needs
      // its own lookup.
      RelativeLayout rlLiveToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveToolbar == null) {
        break missingId;
      }

      id = R.id.sb_btnUploadAll;
      ShadowButton sbBtnUploadAll = ViewBindings.findChildViewById(rootView, id);
      if (sbBtnUploadAll == null) {
        break missingId;
      }

      id = R.id.sb_btnUploadToday;
      ShadowButton sbBtnUploadToday = ViewBindings.findChildViewById(rootView, id);
      if (sbBtnUploadToday == null) {
        break missingId;
      }

      id = R.id.sib_ftpUserGuide;
      SimpleBanner sibFtpUserGuide = ViewBindings.findChildViewById(rootView, id);
      if (sibFtpUserGuide == null) {
        break missingId;
      }

      id = R.id.tl_uploadTab;
      TabLayout tlUploadTab = ViewBindings.findChildViewById(rootView, id);
      if (tlUploadTab == null) {
        break missingId;
      }

      id = R.id.tv_cameraStatus;
      AppCompatTextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      id = R.id.tv_cardSlot;
      AppCompatTextView tvCardSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSlot == null) {
        break missingId;
      }

      id = R.id.tv_categoryName;
      AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tv_ftpInfo;
      AppCompatTextView tvFtpInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpInfo == null) {
        break missingId;
      }

      id = R.id.tv_uploadMode;
      AppCompatTextView tvUploadMode = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadMode == null) {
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

      // The root cast runs only after all lookups succeed, so a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentLiveBinding((RelativeLayout) rootView, amUploadMenu, amtvAlbumName, ivBack,
          ivBtnAdd, ivLiveBg, llAlbumInfo, rlLiveToolbar, sbBtnUploadAll, sbBtnUploadToday,
          sibFtpUserGuide, tlUploadTab, tvCameraStatus, tvCardSlot, tvCategoryName, tvFtpInfo,
          tvUploadMode, tvUploadSize, tvUsbStatus, tvUsedCapacity, tvUserInfo, vpUploadPager,
          xllAlbumConfigContainer);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "com.peltaria.picturelive:id/iv_back".
    String missingId = rootView.getResources().getResourceName(id);
    // This unchecked exception leaves bind, and both inflate methods that call it, unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
