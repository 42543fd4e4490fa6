/*
 * Binds the image-detail screen layout, whose root is a ConstraintLayout, to typed references.
 * These cover a zoomable PhotoView, several icons and labels, action rows, tab rows, a bottom bar
 * and refresh and failure rows. Both inflate overloads funnel into bind, which finds all nineteen
 * child views by id in declaration order. It either returns a fully populated binding or throws on
 * the first id it cannot find. The object only holds these references, and getRoot returns the
 * view that bind was given.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class FragmentImageDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and checked as non-null in bind, so code using the binding can
   * access these views without null checks.
   */
  @NonNull
  public final ImageView ivAiFix;

  /**
   * Uses the PhotoView type from the chrisbanes photoview library, so the view with id iv_album in
   * the layout must be a PhotoView or a subclass of it.
   */
  @NonNull
  public final PhotoView ivAlbum;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final ImageView ivPrint;

  @NonNull
  public final ImageView ivPrinter;

  @NonNull
  public final TextView tvAiFix;

  /**
   * Although its name begins with tv, this field is typed ImageView, and bind requires the view
   * with id tv_correct_progress to be an ImageView.
   */
  @NonNull
  public final ImageView tvCorrectProgress;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvViewFramed;

  @NonNull
  public final LinearLayout viewActionDelete;

  @NonNull
  public final LinearLayout viewActionFix;

  @NonNull
  public final LinearLayout viewActionPrinter;

  @NonNull
  public final LinearLayoutCompat viewBottom;

  @NonNull
  public final LinearLayout viewCorrectFail;

  @NonNull
  public final LinearLayout viewRefresh;

  @NonNull
  public final LinearLayout viewTab;

  @NonNull
  public final LinearLayout viewTabFix;

  @NonNull
  public final LinearLayout viewTabOrigin;

  /**
   * Private, so instances exist only through bind after all nineteen lookups have succeeded.
   */
  private FragmentImageDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAiFix, @NonNull PhotoView ivAlbum, @NonNull ImageView ivPay,
      @NonNull ImageView ivPrint, @NonNull ImageView ivPrinter, @NonNull TextView tvAiFix,
      @NonNull ImageView tvCorrectProgress, @NonNull TextView tvOrigin,
      @NonNull TextView tvPublish, @NonNull TextView tvViewFramed,
      @NonNull LinearLayout viewActionDelete, @NonNull LinearLayout viewActionFix,
      @NonNull LinearLayout viewActionPrinter, @NonNull LinearLayoutCompat viewBottom,
      @NonNull LinearLayout viewCorrectFail, @NonNull LinearLayout viewRefresh,
      @NonNull LinearLayout viewTab, @NonNull LinearLayout viewTabFix,
      @NonNull LinearLayout viewTabOrigin) {
    this.rootView = rootView;
    this.ivAiFix = ivAiFix;
    this.ivAlbum = ivAlbum;
    this.ivPay = ivPay;
    this.ivPrint = ivPrint;
    this.ivPrinter = ivPrinter;
    this.tvAiFix = tvAiFix;
    this.tvCorrectProgress = tvCorrectProgress;
    this.tvOrigin = tvOrigin;
    this.tvPublish = tvPublish;
    this.tvViewFramed = tvViewFramed;
    this.viewActionDelete = viewActionDelete;
    this.viewActionFix = viewActionFix;
    this.viewActionPrinter = viewActionPrinter;
    this.viewBottom = viewBottom;
    this.viewCorrectFail = viewCorrectFail;
    this.viewRefresh = viewRefresh;
    this.viewTab = viewTab;
    this.viewTabFix = viewTabFix;
    this.viewTabOrigin = viewTabOrigin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, leaving the caller to attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that adding the view stays conditional on attachToParent below,
    // while any non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_image_detail, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // id is updated before each lookup, and each failure breaks out of this block, so after the
    // block id always holds the first view that was not found.
    missingId: {
      id = R.id.iv_ai_fix;
      // findChildViewById is generic and returns the type being assigned, so a view with this id
      // but the wrong class causes a ClassCastException here rather than the missing-view error.
      ImageView ivAiFix = ViewBindings.findChildViewById(rootView, id);
      if (ivAiFix == null) {
        break missingId;
      }

      id = R.id.iv_album;
      PhotoView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_pay;
      ImageView ivPay = ViewBindings.findChildViewById(rootView, id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.iv_print;
      ImageView ivPrint = ViewBindings.findChildViewById(rootView, id);
      if (ivPrint == null) {
        break missingId;
      }

      id = R.id.iv_printer;
      ImageView ivPrinter = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinter == null) {
        break missingId;
      }

      id = R.id.tv_ai_fix;
      TextView tvAiFix = ViewBindings.findChildViewById(rootView, id);
      if (tvAiFix == null) {
        break missingId;
      }

      id = R.id.tv_correct_progress;
      // The result is assigned as an ImageView, which matches this field's declared type despite
      // its prefix.
      ImageView tvCorrectProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectProgress == null) {
        break missingId;
      }

      id = R.id.tv_origin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_viewFramed;
      TextView tvViewFramed = ViewBindings.findChildViewById(rootView, id);
      if (tvViewFramed == null) {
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

      id = R.id.view_action_printer;
      LinearLayout viewActionPrinter = ViewBindings.findChildViewById(rootView, id);
      if (viewActionPrinter == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      LinearLayoutCompat viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_correct_fail;
      LinearLayout viewCorrectFail = ViewBindings.findChildViewById(rootView, id);
      if (viewCorrectFail == null) {
        break missingId;
      }

      id = R.id.view_refresh;
      LinearLayout viewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (viewRefresh == null) {
        break missingId;
      }

      id = R.id.view_tab;
      LinearLayout viewTab = ViewBindings.findChildViewById(rootView, id);
      if (viewTab == null) {
        break missingId;
      }

      id = R.id.view_tab_fix;
      LinearLayout viewTabFix = ViewBindings.findChildViewById(rootView, id);
      if (viewTabFix == null) {
        break missingId;
      }

      id = R.id.view_tab_origin;
      LinearLayout viewTabOrigin = ViewBindings.findChildViewById(rootView, id);
      if (viewTabOrigin == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The root must be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new FragmentImageDetailBinding((ConstraintLayout) rootView, ivAiFix, ivAlbum, ivPay,
          ivPrint, ivPrinter, tvAiFix, tvCorrectProgress, tvOrigin, tvPublish, tvViewFramed,
          viewActionDelete, viewActionFix, viewActionPrinter, viewBottom, viewCorrectFail,
          viewRefresh, viewTab, viewTabFix, viewTabOrigin);
    }
    // The resource name is resolved only on failure. For example, if view_tab_fix is missing, id
    // still equals R.id.view_tab_fix, and the name resolved from it appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException naming the id, so it fails right away
    // at bind time instead of on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
