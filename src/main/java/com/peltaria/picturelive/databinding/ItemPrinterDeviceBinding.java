/*
 * Binds one printer device entry layout to typed fields: an icon, a content LinearLayout, three
 * text views and a divider. inflate ends in bind, which looks up six ids under the root in a fixed
 * order. bind throws a NullPointerException naming the first absent id. The root is exposed both
 * through getRoot and as layoutDeviceItem, and both refer to the same LinearLayout.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ItemPrinterDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivPrinterIcon;

  @NonNull
  public final LinearLayout layoutDeviceContent;

  /**
   * This field is the same object as rootView; bind sets it from the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout layoutDeviceItem;

  @NonNull
  public final AppCompatTextView tvConnect;

  @NonNull
  public final AppCompatTextView tvDeviceDetail;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final View viewDivider;

  /**
   * The constructor is private; bind passes rootView both as the root and as layoutDeviceItem.
   */
  private ItemPrinterDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivPrinterIcon, @NonNull LinearLayout layoutDeviceContent,
      @NonNull LinearLayout layoutDeviceItem, @NonNull AppCompatTextView tvConnect,
      @NonNull AppCompatTextView tvDeviceDetail, @NonNull AppCompatTextView tvDeviceName,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivPrinterIcon = ivPrinterIcon;
    this.layoutDeviceContent = layoutDeviceContent;
    this.layoutDeviceItem = layoutDeviceItem;
    this.tvConnect = tvConnect;
    this.tvDeviceDetail = tvDeviceDetail;
    this.tvDeviceName = tvDeviceName;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching with addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_printer_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break skips the return and leaves id holding the failed lookup. For example, id names
    // tv_connect if the icon and the content layout were found but tv_connect was not.
    missingId: {
      id = R.id.iv_printer_icon;
      AppCompatImageView ivPrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinterIcon == null) {
        break missingId;
      }

      id = R.id.layout_device_content;
      LinearLayout layoutDeviceContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceContent == null) {
        break missingId;
      }

      // This step needs no lookup and does not update id, so it can never trigger the missing-view
      // exception. If the root is not a LinearLayout, it throws ClassCastException instead, before
      // any text view lookup runs.
      LinearLayout layoutDeviceItem = (LinearLayout) rootView;

      id = R.id.tv_connect;
      AppCompatTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_detail;
      AppCompatTextView tvDeviceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceDetail == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast again here for the rootView field; the earlier cast has already made sure
      // this one succeeds.
      return new ItemPrinterDeviceBinding((LinearLayout) rootView, ivPrinterIcon,
          layoutDeviceContent, layoutDeviceItem, tvConnect, tvDeviceDetail, tvDeviceName,
          viewDivider);
    }
    // This runs only after a break; getResourceName gives the full resource name of id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
