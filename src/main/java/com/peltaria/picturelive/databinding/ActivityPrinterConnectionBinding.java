/*
 * Binds the views of the printer connection layout to typed fields, so callers reach them without
 * their own id lookups. Both inflate overloads end in bind, which looks up twenty-two child ids in
 * a fixed order. bind stops at the first id it cannot find and throws a NullPointerException
 * naming it; otherwise it hands every view to the private constructor. An instance holds only the
 * view references fixed at construction and changes nothing in the view tree, apart from the
 * optional addView in inflate.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;
import com.peltaria.picturelive.R;

/**
 * The class is final and the constructor is private, so every instance comes from bind, which
 * checks that each field below is non-null before building it.
 */
public final class ActivityPrinterConnectionBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot; bind casts it to LinearLayout, so the layout must have a
   * LinearLayout at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under the root by the id that matches its name in snake
   * case, so ivConnectionIcon comes from R.id.iv_connection_icon. Its declared type is the type
   * bind assigns that lookup to.
   */
  @NonNull
  public final AppCompatImageView ivConnectionIcon;

  @NonNull
  public final AppCompatImageView ivEmptyState;

  @NonNull
  public final AppCompatImageView ivTipIcon;

  @NonNull
  public final LinearLayout layoutBluetoothDisabledNotice;

  @NonNull
  public final LinearLayout layoutConnected;

  @NonNull
  public final LinearLayout layoutDeviceList;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ProgressBar progressSearch;

  /**
   * This field's type comes from the project's UI library, so the view at switch_auto_connect must
   * be a SwitchButton for the assignment in bind to hold.
   */
  @NonNull
  public final SwitchButton switchAutoConnect;

  @NonNull
  public final AppCompatTextView tvAutoConnectDescription;

  @NonNull
  public final AppCompatImageView tvBack;

  @NonNull
  public final AppCompatTextView tvConnectedName;

  @NonNull
  public final AppCompatTextView tvConnectionLabel;

  @NonNull
  public final AppCompatTextView tvConnectionStatus;

  @NonNull
  public final AppCompatTextView tvDeviceCount;

  @NonNull
  public final AppCompatTextView tvEmptyDescription;

  @NonNull
  public final AppCompatTextView tvEmptyTitle;

  @NonNull
  public final AppCompatTextView tvNotFound;

  @NonNull
  public final AppCompatTextView tvRefresh;

  @NonNull
  public final AppCompatTextView tvSearchAgain;

  @NonNull
  public final AppCompatTextView tvTestConnection;

  /**
   * This field is typed as plain View, so any kind of view at view_connection_dot satisfies bind.
   */
  @NonNull
  public final View viewConnectionDot;

  /**
   * Takes the views in the same order bind finds them. The fields are assigned only here and are
   * final, so they never point at other views later.
   */
  private ActivityPrinterConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivConnectionIcon, @NonNull AppCompatImageView ivEmptyState,
      @NonNull AppCompatImageView ivTipIcon, @NonNull LinearLayout layoutBluetoothDisabledNotice,
      @NonNull LinearLayout layoutConnected, @NonNull LinearLayout layoutDeviceList,
      @NonNull LinearLayout layoutEmpty, @NonNull ProgressBar progressSearch,
      @NonNull SwitchButton switchAutoConnect, @NonNull AppCompatTextView tvAutoConnectDescription,
      @NonNull AppCompatImageView tvBack, @NonNull AppCompatTextView tvConnectedName,
      @NonNull AppCompatTextView tvConnectionLabel, @NonNull AppCompatTextView tvConnectionStatus,
      @NonNull AppCompatTextView tvDeviceCount, @NonNull AppCompatTextView tvEmptyDescription,
      @NonNull AppCompatTextView tvEmptyTitle, @NonNull AppCompatTextView tvNotFound,
      @NonNull AppCompatTextView tvRefresh, @NonNull AppCompatTextView tvSearchAgain,
      @NonNull AppCompatTextView tvTestConnection, @NonNull View viewConnectionDot) {
    this.rootView = rootView;
    this.ivConnectionIcon = ivConnectionIcon;
    this.ivEmptyState = ivEmptyState;
    this.ivTipIcon = ivTipIcon;
    this.layoutBluetoothDisabledNotice = layoutBluetoothDisabledNotice;
    this.layoutConnected = layoutConnected;
    this.layoutDeviceList = layoutDeviceList;
    this.layoutEmpty = layoutEmpty;
    this.progressSearch = progressSearch;
    this.switchAutoConnect = switchAutoConnect;
    this.tvAutoConnectDescription = tvAutoConnectDescription;
    this.tvBack = tvBack;
    this.tvConnectedName = tvConnectedName;
    this.tvConnectionLabel = tvConnectionLabel;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvDeviceCount = tvDeviceCount;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvNotFound = tvNotFound;
    this.tvRefresh = tvRefresh;
    this.tvSearchAgain = tvSearchAgain;
    this.tvTestConnection = tvTestConnection;
    this.viewConnectionDot = viewConnectionDot;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout and returns the root the binding was
   * built from.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no parent from which to build layout params for
   * the root's layout_ attributes.
   */
  @NonNull
  public static ActivityPrinterConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching here lets the inflater build the root's layout params
    // from the parent. Attaching is left to the step below, so root is the layout's own top view
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_printer_connection, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a layout with a missing id fails only after its root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterConnectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the return, so the code after it runs only when a
    // view is missing. id then holds the first absent id in lookup order: if both iv_empty_state
    // and tv_refresh are missing, only iv_empty_state is reported.
    missingId: {
      id = R.id.iv_connection_icon;
      AppCompatImageView ivConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionIcon == null) {
        break missingId;
      }

      id = R.id.iv_empty_state;
      AppCompatImageView ivEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyState == null) {
        break missingId;
      }

      id = R.id.iv_tip_icon;
      AppCompatImageView ivTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = R.id.layout_bluetooth_disabled_notice;
      LinearLayout layoutBluetoothDisabledNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetoothDisabledNotice == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      LinearLayout layoutConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnected == null) {
        break missingId;
      }

      id = R.id.layout_device_list;
      LinearLayout layoutDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceList == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progress_search;
      ProgressBar progressSearch = ViewBindings.findChildViewById(rootView, id);
      if (progressSearch == null) {
        break missingId;
      }

      id = R.id.switch_auto_connect;
      SwitchButton switchAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoConnect == null) {
        break missingId;
      }

      id = R.id.tv_auto_connect_description;
      AppCompatTextView tvAutoConnectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConnectDescription == null) {
        break missingId;
      }

      id = R.id.tv_back;
      AppCompatImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_connected_name;
      AppCompatTextView tvConnectedName = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedName == null) {
        break missingId;
      }

      id = R.id.tv_connection_label;
      AppCompatTextView tvConnectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionLabel == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      AppCompatTextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_count;
      AppCompatTextView tvDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      id = R.id.tv_empty_description;
      AppCompatTextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      AppCompatTextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tv_not_found;
      AppCompatTextView tvNotFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNotFound == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      AppCompatTextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_search_again;
      AppCompatTextView tvSearchAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAgain == null) {
        break missingId;
      }

      id = R.id.tv_test_connection;
      AppCompatTextView tvTestConnection = ViewBindings.findChildViewById(rootView, id);
      if (tvTestConnection == null) {
        break missingId;
      }

      id = R.id.view_connection_dot;
      View viewConnectionDot = ViewBindings.findChildViewById(rootView, id);
      if (viewConnectionDot == null) {
        break missingId;
      }

      // This line is reached only after all twenty-two lookups succeed. The cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new ActivityPrinterConnectionBinding((LinearLayout) rootView, ivConnectionIcon,
          ivEmptyState, ivTipIcon, layoutBluetoothDisabledNotice, layoutConnected,
          layoutDeviceList, layoutEmpty, progressSearch, switchAutoConnect,
          tvAutoConnectDescription, tvBack, tvConnectedName, tvConnectionLabel,
          tvConnectionStatus, tvDeviceCount, tvEmptyDescription, tvEmptyTitle, tvNotFound,
          tvRefresh, tvSearchAgain, tvTestConnection, viewConnectionDot);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message, for
    // example one ending in id/iv_tip_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to catch it, and a layout
    // lacking a required id fails on its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
