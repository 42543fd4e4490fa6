/*
 * Wraps the layout_ftp_connect_tip layout, exposing its LinearLayout root and four TextViews as
 * typed fields. Callers get an instance from inflate, which builds the tree, or from bind on an
 * existing tree. bind checks tv_ftp_ip, tv_ftp_name, tv_ftp_password and tv_ftp_port in that order
 * and throws on the first one missing. viewContent and getRoot hold the same LinearLayout.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class LayoutFtpConnectTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFtpIp;

  @NonNull
  public final TextView tvFtpName;

  @NonNull
  public final TextView tvFtpPassword;

  @NonNull
  public final TextView tvFtpPort;

  @NonNull
  public final LinearLayout viewContent;

  private LayoutFtpConnectTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFtpIp,
      @NonNull TextView tvFtpName, @NonNull TextView tvFtpPassword, @NonNull TextView tvFtpPort,
      @NonNull LinearLayout viewContent) {
    this.rootView = rootView;
    this.tvFtpIp = tvFtpIp;
    this.tvFtpName = tvFtpName;
    this.tvFtpPassword = tvFtpPassword;
    this.tvFtpPort = tvFtpPort;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFtpConnectTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFtpConnectTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_ftp_connect_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFtpConnectTipBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that was not
    // found; e.g. a missing tv_ftp_password with the first two present reports tv_ftp_password.
    missingId: {
      id = R.id.tv_ftp_ip;
      TextView tvFtpIp = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpIp == null) {
        break missingId;
      }

      id = R.id.tv_ftp_name;
      TextView tvFtpName = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpName == null) {
        break missingId;
      }

      id = R.id.tv_ftp_password;
      TextView tvFtpPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpPassword == null) {
        break missingId;
      }

      id = R.id.tv_ftp_port;
      TextView tvFtpPort = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpPort == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only when all four children exist.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new LayoutFtpConnectTipBinding((LinearLayout) rootView, tvFtpIp, tvFtpName,
          tvFtpPassword, tvFtpPort, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
