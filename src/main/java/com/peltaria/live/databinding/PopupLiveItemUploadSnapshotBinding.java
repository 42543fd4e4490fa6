/*
 * Binds the popup_live_item_upload_snapshot layout: a LinearLayoutCompat root containing four
 * required text views and a required divider view. inflate creates the layout and passes it to
 * bind. bind looks the children up in a fixed order and builds the object only if every one is
 * found; otherwise it throws a NullPointerException naming the first missing id. The root is
 * exposed twice, through getRoot and as viewContent.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class PopupLiveItemUploadSnapshotBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvPrint;

  @NonNull
  public final TextView tvPrintReceipt;

  @NonNull
  public final TextView tvReload;

  /**
   * The same object as the root; it is taken from rootView in bind rather than found by id.
   */
  @NonNull
  public final LinearLayoutCompat viewContent;

  @NonNull
  public final View viewPrintReceiptDivider;

  private PopupLiveItemUploadSnapshotBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvDelete, @NonNull TextView tvPrint, @NonNull TextView tvPrintReceipt,
      @NonNull TextView tvReload, @NonNull LinearLayoutCompat viewContent,
      @NonNull View viewPrintReceiptDivider) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvPrint = tvPrint;
    this.tvPrintReceipt = tvPrintReceipt;
    this.tvReload = tvReload;
    this.viewContent = viewContent;
    this.viewPrintReceiptDivider = viewPrintReceiptDivider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveItemUploadSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveItemUploadSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; any attachment happens below, so bind receives the inflated
    // layout rather than the parent.
    View root = inflater.inflate(R.layout.popup_live_item_upload_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveItemUploadSnapshotBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure: if tv_print and tv_reload are both absent, the exception
    // names tv_print because it is checked first.
    missingId: {
      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_print;
      TextView tvPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvPrint == null) {
        break missingId;
      }

      id = R.id.tv_print_receipt;
      TextView tvPrintReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintReceipt == null) {
        break missingId;
      }

      id = R.id.tv_reload;
      TextView tvReload = ViewBindings.findChildViewById(rootView, id);
      if (tvReload == null) {
        break missingId;
      }

      // Taking the root for viewContent does not touch id, so a later divider failure still
      // reports view_print_receipt_divider.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      id = R.id.view_print_receipt_divider;
      View viewPrintReceiptDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewPrintReceiptDivider == null) {
        break missingId;
      }

      // The root is cast twice, once for the private root field and once, above, for viewContent;
      // both refer to the same view.
      return new PopupLiveItemUploadSnapshotBinding((LinearLayoutCompat) rootView, tvDelete, tvPrint,
          tvPrintReceipt, tvReload, viewContent, viewPrintReceiptDivider);
    }
    // Resolves the id left by the last lookup into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
