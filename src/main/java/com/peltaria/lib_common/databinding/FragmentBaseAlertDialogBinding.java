/*
 * Binds the alert dialog layout's eight views to typed fields. inflate builds the layout and
 * passes its root to bind. bind looks up each view by id in a fixed order and either returns a
 * binding holding all of them or throws naming the first id it could not find. After that the
 * fields are non-null, so callers use them without checks.
 */
package com.peltaria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.R;

/**
 * Binding for fragment_base_alert_dialog (BaseAlertDialog): title, message, custom content, two buttons and their dividers.
 */
public final class FragmentBaseAlertDialogBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; bind casts it to ViewGroup, so the layout root
   * must be one.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final View jdxAlertDialogClose;

  @NonNull
  public final TextView jdxAlertDialogContent;

  @NonNull
  public final View jdxAlertDialogContentDivider;

  @NonNull
  public final ViewGroup jdxAlertDialogCustomView;

  @NonNull
  public final TextView jdxAlertDialogNegative;

  @NonNull
  public final View jdxAlertDialogOperationDivider;

  @NonNull
  public final TextView jdxAlertDialogPositive;

  @NonNull
  public final TextView jdxAlertDialogTitle;

  /**
   * Private: instances come only from bind, which has already checked that every view exists.
   */
  private FragmentBaseAlertDialogBinding(@NonNull ViewGroup rootView, @NonNull View jdxAlertDialogClose, @NonNull TextView jdxAlertDialogContent, @NonNull View jdxAlertDialogContentDivider, @NonNull ViewGroup jdxAlertDialogCustomView, @NonNull TextView jdxAlertDialogNegative, @NonNull View jdxAlertDialogOperationDivider, @NonNull TextView jdxAlertDialogPositive, @NonNull TextView jdxAlertDialogTitle) {
    this.rootView = rootView;
    this.jdxAlertDialogClose = jdxAlertDialogClose;
    this.jdxAlertDialogContent = jdxAlertDialogContent;
    this.jdxAlertDialogContentDivider = jdxAlertDialogContentDivider;
    this.jdxAlertDialogCustomView = jdxAlertDialogCustomView;
    this.jdxAlertDialogNegative = jdxAlertDialogNegative;
    this.jdxAlertDialogOperationDivider = jdxAlertDialogOperationDivider;
    this.jdxAlertDialogPositive = jdxAlertDialogPositive;
    this.jdxAlertDialogTitle = jdxAlertDialogTitle;
  }

  /**
   * Gives the root for setContentView or for returning from onCreateView.
   */
  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * Builds the layout with no parent, so the root's layout params are not resolved against any
   * container.
   */
  @NonNull
  public static FragmentBaseAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it receives the root through
   * addView.
   */
  @NonNull
  public static FragmentBaseAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; the root is added by hand below so both paths end in the same
    // bind call.
    View root = inflater.inflate(R.layout.fragment_base_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the layout lacks any expected id.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, such as a fragment's view, as long as it contains
   * all eight ids.
   */
  @NonNull
  public static FragmentBaseAlertDialogBinding bind(@NonNull View rootView) {
    // id always holds the id of the view being looked up, so after a break it names the one that
    // was missing.
    int id;
    // Any missing view breaks out of this block to the error path; reaching the return means all
    // eight were found.
    missingId: {
      // ViewBindings.findChildViewById searches the root's children for the id and returns null
      // when none matches.
      id = R.id.jdx_alert_dialog_close;
      View jdxAlertDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogClose == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_content;
      TextView jdxAlertDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogContent == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_content_divider;
      View jdxAlertDialogContentDivider = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogContentDivider == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_custom_view;
      ViewGroup jdxAlertDialogCustomView = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogCustomView == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_negative;
      TextView jdxAlertDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogNegative == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_operation_divider;
      View jdxAlertDialogOperationDivider = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogOperationDivider == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_positive;
      TextView jdxAlertDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogPositive == null) {
        break missingId;
      }

      id = R.id.jdx_alert_dialog_title;
      TextView jdxAlertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (jdxAlertDialogTitle == null) {
        break missingId;
      }

      // The rootView cast succeeds only for a ViewGroup root.
      return new FragmentBaseAlertDialogBinding((ViewGroup) rootView, jdxAlertDialogClose, jdxAlertDialogContent, jdxAlertDialogContentDivider, jdxAlertDialogCustomView, jdxAlertDialogNegative, jdxAlertDialogOperationDivider, jdxAlertDialogPositive, jdxAlertDialogTitle);
    }
    // Turns the numeric id into its resource name, so the message reads like
    // "...:id/jdx_alert_dialog_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
