/*
 * Binds the views of the R.layout.fragment_album_list layout to typed, final fields so callers can
 * reach them without calling findViewById themselves. Callers go through either inflate overload,
 * which inflates the layout and hands the new root to bind, or call bind directly on a view tree
 * that was already inflated. bind looks up every child id in a fixed order, stops at the first one
 * that is absent and throws with that id's resource name; only when all are found does it
 * construct the binding. The instance is not changed after construction, and getRoot returns the
 * same root view that bind received.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

/**
 * Instances come only from the static bind method, because the constructor is private, so every
 * field of an instance already points at a view that was found under the same root.
 */
public final class FragmentAlbumListBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to ConstraintLayout; a layout whose top-level element is
   * another type fails that cast in bind before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once in the constructor from the matching lookup in bind, so its
   * static type must agree with the element type used in the layout for that id.
   */
  @NonNull
  public final ImageView ivActionDelete;

  @NonNull
  public final ImageView ivActionFix;

  @NonNull
  public final ImageView ivActionMore;

  @NonNull
  public final ImageView ivActionPrint;

  @NonNull
  public final ImageView ivAllSelect;

  @NonNull
  public final ImageView ivAllSelectS;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackTop;

  @NonNull
  public final ImageView ivCateArrow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGive;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final ImageView ivPicFilter;

  @NonNull
  public final ImageView ivPicRefresh;

  @NonNull
  public final ImageView ivUpload;

  /**
   * Receives whatever view carries R.id.recycler; item adapters and layout managers are not set up
   * here and are left to the caller.
   */
  @NonNull
  public final RecyclerView recycler;

  /**
   * Found by id like the others; any pull-to-refresh listener has to be registered by the caller
   * on this reference.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView tvActionDelete;

  @NonNull
  public final TextView tvActionFix;

  @NonNull
  public final TextView tvActionMore;

  @NonNull
  public final TextView tvActionPrint;

  @NonNull
  public final TextView tvAlbumModel;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView tvAllNumber;

  @NonNull
  public final TextView tvCate;

  @NonNull
  public final TextView tvGive;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvSelectNum;

  @NonNull
  public final LinearLayout viewActionDelete;

  @NonNull
  public final LinearLayout viewActionFix;

  @NonNull
  public final LinearLayout viewActionMore;

  @NonNull
  public final LinearLayout viewActionPrint;

  /**
   * Unlike the other view-prefixed containers, this one is typed LinearLayoutCompat; if the layout
   * element for view_bottom_action changes type, the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat viewBottomAction;

  @NonNull
  public final LinearLayout viewCate;

  @NonNull
  public final LinearLayout viewEmpty;

  @NonNull
  public final LinearLayout viewGive;

  @NonNull
  public final LinearLayout viewRight;

  @NonNull
  public final LinearLayout viewSelectAction;

  /**
   * viewSelectTop and viewSelectedTop are bound from two different ids, view_select_top and
   * view_selected_top, and are kept as two separate references.
   */
  @NonNull
  public final ConstraintLayout viewSelectTop;

  @NonNull
  public final ConstraintLayout viewSelectedTop;

  @NonNull
  public final LinearLayout viewTitleModel;

  @NonNull
  public final ConstraintLayout viewToolbar;

  @NonNull
  public final LinearLayout viewUpload;

  /**
   * Private and performs no checks: bind has already rejected missing views, so the constructor
   * only stores the references it is given, in parameter order.
   */
  private FragmentAlbumListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivActionDelete, @NonNull ImageView ivActionFix,
      @NonNull ImageView ivActionMore, @NonNull ImageView ivActionPrint,
      @NonNull ImageView ivAllSelect, @NonNull ImageView ivAllSelectS, @NonNull ImageView ivBack,
      @NonNull ImageView ivBackTop, @NonNull ImageView ivCateArrow, @NonNull ImageView ivClose,
      @NonNull ImageView ivGive, @NonNull ImageView ivMore, @NonNull ImageView ivPay,
      @NonNull ImageView ivPicFilter, @NonNull ImageView ivPicRefresh, @NonNull ImageView ivUpload,
      @NonNull RecyclerView recycler, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView tvActionDelete, @NonNull TextView tvActionFix, @NonNull TextView tvActionMore,
      @NonNull TextView tvActionPrint, @NonNull TextView tvAlbumModel,
      @NonNull TextView tvAlbumName, @NonNull TextView tvAllNumber, @NonNull TextView tvCate,
      @NonNull TextView tvGive, @NonNull TextView tvPay, @NonNull TextView tvSelectNum,
      @NonNull LinearLayout viewActionDelete, @NonNull LinearLayout viewActionFix,
      @NonNull LinearLayout viewActionMore, @NonNull LinearLayout viewActionPrint,
      @NonNull LinearLayoutCompat viewBottomAction, @NonNull LinearLayout viewCate,
      @NonNull LinearLayout viewEmpty, @NonNull LinearLayout viewGive,
      @NonNull LinearLayout viewRight, @NonNull LinearLayout viewSelectAction,
      @NonNull ConstraintLayout viewSelectTop, @NonNull ConstraintLayout viewSelectedTop,
      @NonNull LinearLayout viewTitleModel, @NonNull ConstraintLayout viewToolbar,
      @NonNull LinearLayout viewUpload) {
    // The root is kept privately and exposed through getRoot, which is what the ViewBinding
    // interface requires.
    this.rootView = rootView;
    this.ivActionDelete = ivActionDelete;
    this.ivActionFix = ivActionFix;
    this.ivActionMore = ivActionMore;
    this.ivActionPrint = ivActionPrint;
    this.ivAllSelect = ivAllSelect;
    this.ivAllSelectS = ivAllSelectS;
    this.ivBack = ivBack;
    this.ivBackTop = ivBackTop;
    this.ivCateArrow = ivCateArrow;
    this.ivClose = ivClose;
    this.ivGive = ivGive;
    this.ivMore = ivMore;
    this.ivPay = ivPay;
    this.ivPicFilter = ivPicFilter;
    this.ivPicRefresh = ivPicRefresh;
    this.ivUpload = ivUpload;
    this.recycler = recycler;
    this.refresh = refresh;
    this.tvActionDelete = tvActionDelete;
    this.tvActionFix = tvActionFix;
    this.tvActionMore = tvActionMore;
    this.tvActionPrint = tvActionPrint;
    this.tvAlbumModel = tvAlbumModel;
    this.tvAlbumName = tvAlbumName;
    this.tvAllNumber = tvAllNumber;
    this.tvCate = tvCate;
    this.tvGive = tvGive;
    this.tvPay = tvPay;
    this.tvSelectNum = tvSelectNum;
    this.viewActionDelete = viewActionDelete;
    this.viewActionFix = viewActionFix;
    this.viewActionMore = viewActionMore;
    this.viewActionPrint = viewActionPrint;
    this.viewBottomAction = viewBottomAction;
    this.viewCate = viewCate;
    this.viewEmpty = viewEmpty;
    this.viewGive = viewGive;
    this.viewRight = viewRight;
    this.viewSelectAction = viewSelectAction;
    this.viewSelectTop = viewSelectTop;
    this.viewSelectedTop = viewSelectedTop;
    this.viewTitleModel = viewTitleModel;
    this.viewToolbar = viewToolbar;
    this.viewUpload = viewUpload;
  }

  /**
   * Returns the root given to bind unchanged; callers that inflated with attachToParent false must
   * add this view to a parent themselves or return it as the fragment's content view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is inflated without parent-derived layout params
   * and is not attached anywhere.
   */
  @NonNull
  public static FragmentAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step; with attachToParent true the parent must be non-null, because
   * parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that inflate returns the new layout root rather than
    // the parent. The parent, when given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_album_list, parent, false);
    // Attaching by hand after inflating keeps root pointing at the layout's own top view, which is
    // the view bind needs to receive.
    if (attachToParent) {
      parent.addView(root);
    }
    // All views are found and checked in bind, so an inflated layout that lacks a required id
    // fails here with the same NullPointerException.
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById, which looks through the children
   * of a ViewGroup and not at the root itself. A root that is not a ConstraintLayout throws
   * ClassCastException only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentAlbumListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The labeled block acts as a single exit for failures: any break skips the constructor call
    // and lands on the throw below, with id still holding the lookup that failed.
    missingId: {
      // id is set before each lookup so that, if iv_action_fix were the first view missing, id
      // would hold R.id.iv_action_fix when the block is left and the message would name that id.
      id = R.id.iv_action_delete;
      ImageView ivActionDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivActionDelete == null) {
        // Leaving at the first null means later ids are never checked, so a layout missing several
        // views reports only the earliest one in this order.
        break missingId;
      }

      id = R.id.iv_action_fix;
      ImageView ivActionFix = ViewBindings.findChildViewById(rootView, id);
      if (ivActionFix == null) {
        break missingId;
      }

      id = R.id.iv_action_more;
      ImageView ivActionMore = ViewBindings.findChildViewById(rootView, id);
      if (ivActionMore == null) {
        break missingId;
      }

      id = R.id.iv_action_print;
      ImageView ivActionPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivActionPrint == null) {
        break missingId;
      }

      id = R.id.iv_all_select;
      ImageView ivAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAllSelect == null) {
        break missingId;
      }

      id = R.id.iv_all_select_s;
      ImageView ivAllSelectS = ViewBindings.findChildViewById(rootView, id);
      if (ivAllSelectS == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_top;
      ImageView ivBackTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBackTop == null) {
        break missingId;
      }

      id = R.id.iv_cate_arrow;
      ImageView ivCateArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCateArrow == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_give;
      ImageView ivGive = ViewBindings.findChildViewById(rootView, id);
      if (ivGive == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_pay;
      ImageView ivPay = ViewBindings.findChildViewById(rootView, id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.iv_pic_filter;
      ImageView ivPicFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivPicFilter == null) {
        break missingId;
      }

      id = R.id.iv_pic_refresh;
      ImageView ivPicRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivPicRefresh == null) {
        break missingId;
      }

      id = R.id.iv_upload;
      ImageView ivUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUpload == null) {
        break missingId;
      }

      // Lookups continue in the same order as the constructor parameters; to add a view, the id
      // lookup, the null check, the field and the constructor argument all have to be added
      // together.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.tv_action_delete;
      TextView tvActionDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvActionDelete == null) {
        break missingId;
      }

      id = R.id.tv_action_fix;
      TextView tvActionFix = ViewBindings.findChildViewById(rootView, id);
      if (tvActionFix == null) {
        break missingId;
      }

      id = R.id.tv_action_more;
      TextView tvActionMore = ViewBindings.findChildViewById(rootView, id);
      if (tvActionMore == null) {
        break missingId;
      }

      id = R.id.tv_action_print;
      TextView tvActionPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvActionPrint == null) {
        break missingId;
      }

      id = R.id.tv_album_model;
      TextView tvAlbumModel = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumModel == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tv_all_number;
      TextView tvAllNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAllNumber == null) {
        break missingId;
      }

      id = R.id.tv_cate;
      TextView tvCate = ViewBindings.findChildViewById(rootView, id);
      if (tvCate == null) {
        break missingId;
      }

      id = R.id.tv_give;
      TextView tvGive = ViewBindings.findChildViewById(rootView, id);
      if (tvGive == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNum == null) {
        break missingId;
      }

      id = R.id.view_action_delete;
      LinearLayout viewActionDelete = ViewBindings.findChildViewById(rootView, id);
      if (viewActionDelete == null) {
        break missingId;
      }

      id = R.id.view_action_fix;
      LinearLayout viewActionFix = ViewBindings.findChildViewById(rootView, id);
      if (viewActionFix == null) {
        break missingId;
      }

      id = R.id.view_action_more;
      LinearLayout viewActionMore = ViewBindings.findChildViewById(rootView, id);
      if (viewActionMore == null) {
        break missingId;
      }

      id = R.id.view_action_print;
      LinearLayout viewActionPrint = ViewBindings.findChildViewById(rootView, id);
      if (viewActionPrint == null) {
        break missingId;
      }

      // The local variable's type decides the cast applied to the generic lookup result, so a view
      // with this id that is not a LinearLayoutCompat fails here rather than when it is used.
      id = R.id.view_bottom_action;
      LinearLayoutCompat viewBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomAction == null) {
        break missingId;
      }

      id = R.id.view_cate;
      LinearLayout viewCate = ViewBindings.findChildViewById(rootView, id);
      if (viewCate == null) {
        break missingId;
      }

      id = R.id.view_empty;
      LinearLayout viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_give;
      LinearLayout viewGive = ViewBindings.findChildViewById(rootView, id);
      if (viewGive == null) {
        break missingId;
      }

      id = R.id.view_right;
      LinearLayout viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      id = R.id.view_select_action;
      LinearLayout viewSelectAction = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectAction == null) {
        break missingId;
      }

      // The two ConstraintLayout ids are looked up one after the other, and the binding is built
      // only if both exist.
      id = R.id.view_select_top;
      ConstraintLayout viewSelectTop = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectTop == null) {
        break missingId;
      }

      id = R.id.view_selected_top;
      ConstraintLayout viewSelectedTop = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedTop == null) {
        break missingId;
      }

      id = R.id.view_title_model;
      LinearLayout viewTitleModel = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleModel == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      ConstraintLayout viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      // This is the last check; reaching the return means every id in the sequence resolved to a
      // non-null view.
      id = R.id.view_upload;
      LinearLayout viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all children were found, so a missing child
      // is reported before a root of the wrong type is.
      return new FragmentAlbumListBinding((ConstraintLayout) rootView, ivActionDelete, ivActionFix,
          ivActionMore, ivActionPrint, ivAllSelect, ivAllSelectS, ivBack, ivBackTop, ivCateArrow,
          ivClose, ivGive, ivMore, ivPay, ivPicFilter, ivPicRefresh, ivUpload, recycler, refresh,
          tvActionDelete, tvActionFix, tvActionMore, tvActionPrint, tvAlbumModel, tvAlbumName,
          tvAllNumber, tvCate, tvGive, tvPay, tvSelectNum, viewActionDelete, viewActionFix,
          viewActionMore, viewActionPrint, viewBottomAction, viewCate, viewEmpty, viewGive,
          viewRight, viewSelectAction, viewSelectTop, viewSelectedTop, viewTitleModel, viewToolbar,
          viewUpload);
    }
    // Converts the integer id of the failed lookup back into its resource name, such as
    // package:id/iv_back, so the message can be read without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, which is why callers get a
    // binding whose fields are never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
