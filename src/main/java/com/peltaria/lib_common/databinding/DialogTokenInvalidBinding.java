/*
 * View binding for the dialog_token_invalid layout, a LinearLayout root with one TextView,
 * tv_sure. Callers either inflate the layout, which delegates to bind, or bind an existing view.
 * bind returns the wrapper only if tv_sure is found under the root and throws otherwise.
 */
package com.peltaria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.R;

public final class DialogTokenInvalidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSure;

  private DialogTokenInvalidBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTokenInvalidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTokenInvalidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, in which
    // case parent must not be null.
    View root = inflater.inflate(R.layout.dialog_token_invalid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTokenInvalidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new DialogTokenInvalidBinding((LinearLayout) rootView, tvSure);
    }
    // Reached only when tv_sure is missing; the message carries its full resource name rather than
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
