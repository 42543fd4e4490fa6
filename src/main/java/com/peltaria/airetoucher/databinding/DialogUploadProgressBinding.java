/*
 * Gives typed access to the dialog_upload_progress layout, which holds a circular progress
 * indicator inside a LinearLayoutCompat root. inflate builds the view tree and passes its root to
 * bind. bind looks up the one child it needs and throws if that child is missing.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DialogUploadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CircularProgressIndicator cpiProgress;

  /**
   * The same object as rootView, because bind reuses the root rather than looking it up, so this
   * field and getRoot return one view.
   */
  @NonNull
  public final LinearLayoutCompat llProgress;

  private DialogUploadProgressBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CircularProgressIndicator cpiProgress, @NonNull LinearLayoutCompat llProgress) {
    this.rootView = rootView;
    this.cpiProgress = cpiProgress;
    this.llProgress = llProgress;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root; a non-null parent is
    // needed if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadProgressBinding bind(@NonNull View rootView) {
    int id;
    // Only cpi_progress is looked up. ViewBindings.findChildViewById skips the view it is called
    // on, so the root could not be found this way.
    missingId: {
      id = R.id.cpi_progress;
      CircularProgressIndicator cpiProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpiProgress == null) {
        break missingId;
      }

      // The root layout itself is the progress container.
      LinearLayoutCompat llProgress = (LinearLayoutCompat) rootView;

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new DialogUploadProgressBinding((LinearLayoutCompat) rootView, cpiProgress,
          llProgress);
    }
    // Names the missing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
