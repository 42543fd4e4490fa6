/*
 * Binds the share dialog layout, R.layout.dialog_share_live, whose root must be a
 * LinearLayoutCompat. inflate creates the tree; bind then finds the QR image, the download text,
 * six LinearLayout sections and the title area by id, in the order the fields are declared, and
 * builds one holder from them. The title area is stored as its nested LayoutDialogTitleBinding
 * rather than as a view. If any id is absent, no holder is returned and the name of the failing id
 * is thrown.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;
import com.peltaria.live.R;

public final class DialogShareLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final LinearLayout viewCopyLink;

  @NonNull
  public final LinearLayout viewQrCode;

  @NonNull
  public final LinearLayout viewQrDown;

  @NonNull
  public final LinearLayout viewShare;

  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  @NonNull
  public final LinearLayout viewWx;

  @NonNull
  public final LinearLayout viewWxC;

  /**
   * The root and all nine views are assigned once here; the fields are final, so a holder always
   * refers to the tree it was bound to.
   */
  private DialogShareLiveBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivQr,
      @NonNull TextView tvDownload, @NonNull LinearLayout viewCopyLink,
      @NonNull LinearLayout viewQrCode, @NonNull LinearLayout viewQrDown,
      @NonNull LinearLayout viewShare, @NonNull LayoutDialogTitleBinding viewTitle,
      @NonNull LinearLayout viewWx, @NonNull LinearLayout viewWxC) {
    this.rootView = rootView;
    this.ivQr = ivQr;
    this.tvDownload = tvDownload;
    this.viewCopyLink = viewCopyLink;
    this.viewQrCode = viewQrCode;
    this.viewQrDown = viewQrDown;
    this.viewShare = viewShare;
    this.viewTitle = viewTitle;
    this.viewWx = viewWx;
    this.viewWxC = viewWxC;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params on the root, and
    // then the flag alone decides whether it is added.
    View root = inflater.inflate(R.layout.dialog_share_live, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null, since there is nothing to add the
      // root to.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareLiveBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.view_copy_link;
      LinearLayout viewCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (viewCopyLink == null) {
        break missingId;
      }

      id = R.id.view_qr_code;
      LinearLayout viewQrCode = ViewBindings.findChildViewById(rootView, id);
      if (viewQrCode == null) {
        break missingId;
      }

      id = R.id.view_qr_down;
      LinearLayout viewQrDown = ViewBindings.findChildViewById(rootView, id);
      if (viewQrDown == null) {
        break missingId;
      }

      id = R.id.view_share;
      LinearLayout viewShare = ViewBindings.findChildViewById(rootView, id);
      if (viewShare == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // The title is wrapped as soon as it is found, before view_wx and view_wx_c are looked up;
      // if either of those is then missing, this nested binding is dropped along with the rest.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      id = R.id.view_wx;
      LinearLayout viewWx = ViewBindings.findChildViewById(rootView, id);
      if (viewWx == null) {
        break missingId;
      }

      id = R.id.view_wx_c;
      LinearLayout viewWxC = ViewBindings.findChildViewById(rootView, id);
      if (viewWxC == null) {
        break missingId;
      }

      // Argument order must match the constructor's; viewTitle here is the nested binding, not the
      // raw view found above.
      return new DialogShareLiveBinding((LinearLayoutCompat) rootView, ivQr, tvDownload,
          viewCopyLink, viewQrCode, viewQrDown, viewShare, binding_viewTitle, viewWx, viewWxC);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported and later ones are never checked, so fixing one may
    // reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
